/*
 * Stand-in for Google Sign-In's GoogleSignIn (play-services-auth), which no registry serves and
 * whose sign-in service is not rebuilt here. No one is signed in until permissions are requested;
 * with no service to ask, the request grants them at once. The granted scopes are kept in the
 * app's preferences and handed out as a play-services-base GoogleSignInAccount.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GoogleSignIn {
    private static final String GRANTED_SCOPES = "granted_scopes";

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Set<String> granted = preferences(context).getStringSet(GRANTED_SCOPES, null);
        if (granted == null) return null;
        List<Scope> scopes = new ArrayList<>();
        for (String scope : granted) scopes.add(new Scope(scope));
        return new GoogleSignInAccount(3, null, null, null, null, null, null, 0, "<<default account>>", scopes, null, null);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return account != null && account.getGrantedScopes().containsAll(extension.getImpliedScopes());
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
                                          GoogleSignInOptionsExtension extension) {
        Set<String> granted = new HashSet<>(preferences(activity).getStringSet(GRANTED_SCOPES, Collections.<String>emptySet()));
        for (Scope scope : extension.getImpliedScopes()) granted.add(scope.getScopeUri());
        preferences(activity).edit().putStringSet(GRANTED_SCOPES, granted).apply();
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }
}
