// Stand-in for Firebase Authentication (a sign-in service, not rebuilt here): keeps the signed-in user until signOut.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

/**
 * Keeps the user in memory; sign-in finishes at once, checking the token with no server.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignInAccount.fromIdToken(credential.idToken);
        if (account == null) {
            return new Task<>(null, new IllegalArgumentException("The credential is malformed"));
        }
        currentUser = new FirebaseUser(account);
        return new Task<>(new AuthResult(currentUser), null);
    }

    public void signOut() {
        currentUser = null;
    }
}
