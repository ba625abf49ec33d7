// Stand-in for Google Sign-In's GoogleSignInAccount: the stand-in id token is "idtoken:" + email
// (FirebaseAuth turns it into uid "uid_" + email with chars other than [A-Za-z0-9_-] made '_').
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return "idtoken:" + email;
    }
}
