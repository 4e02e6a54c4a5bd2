/*
 * Stand-in for Google Sign-In's GoogleSignIn (play-services-auth), which no registry serves and
 * whose sign-in service is not rebuilt here. No one is signed in until permissions are requested;
 * with no service to ask, the request grants them at once. The account is kept by the served
 * play-services-base Storage.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.Scope;

public final class GoogleSignIn {

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return Storage.getInstance(context).getSavedDefaultGoogleSignInAccount();
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return account != null && account.getGrantedScopes().containsAll(extension.getImpliedScopes());
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
                                          GoogleSignInOptionsExtension extension) {
        GoogleSignInAccount granted = (account != null ? account : GoogleSignInAccount.createDefault())
                .requestExtraScopes(extension.getImpliedScopes().toArray(new Scope[0]));
        Storage.getInstance(activity).saveDefaultGoogleSignInAccount(granted, GoogleSignInOptions.DEFAULT_SIGN_IN);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }
}
