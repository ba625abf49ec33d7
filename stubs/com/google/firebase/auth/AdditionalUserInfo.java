// Stand-in for com.google.firebase.auth.AdditionalUserInfo: new user = first sign-in of that uid in this app run.
package com.google.firebase.auth;

public class AdditionalUserInfo {
    private final boolean newUser;

    AdditionalUserInfo(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
