// Stand-in for Firebase Authentication (a sign-in service, not rebuilt here): a credential holding a Google ID token.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
