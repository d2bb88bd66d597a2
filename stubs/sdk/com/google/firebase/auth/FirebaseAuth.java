// Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth). No sign-in
// service here: a sign-in succeeds at once and makes a local user; signOut forgets it.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Any non-empty password succeeds, unlike Firebase, which checks it with its server; the uid
     * is the lowercased email's hex hash.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        return signIn(new FirebaseUser(Integer.toHexString(email.toLowerCase().hashCode()), email));
    }

    public Task<AuthResult> signInAnonymously() {
        return signIn(new FirebaseUser(Long.toHexString(System.nanoTime()), null));
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public void signOut() {
        currentUser = null;
    }
}
