/*
 * Static wrapper that reads and saves the token string through SharedPreferencesHelper, so callers
 * need only a Context.
 */
package com.evbezo.crm_android_app.model;

import android.content.Context;

import com.evbezo.crm_android_app.utils.SharedPreferencesHelper;

public class Token {

    public final static String TOKEN = "Token";

    public static String getToken(Context context) {
        return SharedPreferencesHelper.getToken(context);
    }

    public static void saveToken(Context context, String token) {
        SharedPreferencesHelper.saveToken(context, token);
    }
}
