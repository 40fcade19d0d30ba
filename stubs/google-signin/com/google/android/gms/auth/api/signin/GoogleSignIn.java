// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), which can't be had here:
// the app only builds a client and signs out with it, so no Google account is ever signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private GoogleSignIn() {}

    /**
     * Context and options are ignored, unlike the real Google Sign-In.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
