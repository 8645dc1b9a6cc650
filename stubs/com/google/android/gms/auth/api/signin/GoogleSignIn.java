/*
 * Stand-in for Google Sign-In (play-services-auth cannot sign in without Google Play services on
 * the device): the account signed in in this process. The sign-in
 * screen is the host's: it answers with the player's name in EXTRA_DISPLAY_NAME, or with
 * nothing when the player cancels.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {

    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.DISPLAY_NAME";
    static final int SIGN_IN_CANCELLED = 12501;
    static GoogleSignInAccount account;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String displayName = data == null ? null : data.getStringExtra(EXTRA_DISPLAY_NAME);
        if (displayName == null)
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        account = new GoogleSignInAccount(displayName);
        return Tasks.forResult(account);
    }
}
