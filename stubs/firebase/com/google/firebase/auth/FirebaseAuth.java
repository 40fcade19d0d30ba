// Stand-in for Firebase Authentication (com.google.firebase.auth), which can't be had here: email
// and password accounts kept in memory for the life of the process, with the calls the app makes.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * Accepts any email and password, unlike Firebase, which fails on malformed addresses or
     * passwords under six characters; tasks return already complete.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = email.trim().toLowerCase(Locale.US);
        if (passwords.containsKey(key)) {
            // Fails with a plain Exception, where Firebase uses
            // FirebaseAuthUserCollisionException.
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        passwords.put(key, password);
        return signedIn(key);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = email.trim().toLowerCase(Locale.US);
        if (!password.equals(passwords.get(key))) {
            return Tasks.forException(new Exception("The email or password is incorrect."));
        }
        return signedIn(key);
    }

    // The uid is derived from the email, so the same account keeps its uid on the backend.
    private Task<AuthResult> signedIn(String email) {
        currentUser = new FirebaseUser("u_" + email.replaceAll("[^a-z0-9]", "_"), email);
        FirebaseUser user = currentUser;
        return Tasks.forResult(() -> user);
    }
}
