// Stand-in for Google Sign-In's client (see GoogleSignIn in this folder).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {}

    // Nothing is signed in through Google here, so signing out always succeeds.
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
