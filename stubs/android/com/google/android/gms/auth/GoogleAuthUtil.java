/*
 * Stand-in for Google's token service (play-services-auth, not run here), called by the served
 * GoogleAccountCredential: the token names the account it was asked for.
 */
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) {
        return "stand-in-token:" + accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}
