// Stand-in for com.google.firebase.auth.AuthCredential: holds the Google id token handed to FirebaseAuth.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;
    final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
