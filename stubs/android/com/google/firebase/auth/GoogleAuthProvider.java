// Stand-in for Firebase Authentication (a sign-in service, not rebuilt here): makes a credential from a Google sign-in.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
