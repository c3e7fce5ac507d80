/*
 * Stores the auth token and the signed-in user's profile in one private SharedPreferences file
 * named "CRM_APP". saveToken and saveAsCurrentUser write through apply, and getToken and
 * getCurrentUser read back with empty-string or zero defaults. removeUser clears the entire file,
 * which drops the token and the profile together.
 */
package com.evbezo.crm_android_app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.User;

public class SharedPreferencesHelper {

    private static final String SHARED_PREF_NAME = "CRM_APP";

    /**
     * Goes through the application context, so callers may pass an Activity without that Activity
     * being held by the returned editor.
     */
    private static SharedPreferences.Editor openSharedPreferencesInWriteMode(Context context, String prefName) {
        return context.getApplicationContext().getSharedPreferences(prefName,
                Context.MODE_PRIVATE).edit();
    }

    /**
     * Overwritten by every getToken call with whatever context was passed. That context, possibly
     * an Activity, stays referenced until the next call.
     */
    public static Context contextMain;

    private static SharedPreferences openSharedPreferencesInReadMode(Context context, String prefName) {
        return context.getApplicationContext().getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when no token is stored or when reading throws, so callers cannot tell an empty
     * saved token from a missing one.
     */
    public static String getToken(Context context){
        contextMain = context;
        String retValue = "";
        try {
            SharedPreferences sp = contextMain.getSharedPreferences(
                    SHARED_PREF_NAME, Context.MODE_PRIVATE);
            if (null != sp) {
                retValue = sp.getString(Token.TOKEN, "");
            }
        } catch (Exception e) {
            retValue = "";
        }

        return retValue;
    }

    public static void saveToken(Context context, String token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Token.TOKEN, token);
        // apply writes to disk asynchronously, but getToken in the same process already sees the
        // new value.
        editor.apply();
    }

    /**
     * The key strings here must match getCurrentUser exactly, spaces and case included. For
     * example, "User Id" and "User Profile Pic" each contain a space, and getEntero_id is stored
     * under "ordergini_id".
     */
    public static void saveAsCurrentUser(Context context, User user) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("User Id", user.getUserId());
        editor.putInt("Role", user.getRole());
        editor.putString("email", user.getEmail());
        editor.putString("name", user.getUserName());
        editor.putString("first_name", user.getFirstName());
        editor.putString("last_name", user.getLastName());
        editor.putString("calling_no", user.getCallingNo());
        editor.putString("User Profile Pic", user.getUserProfilePic());
        editor.putString("dist_id", user.getDist_id());
        editor.putString("phone", user.getPhone());
        editor.putString("ordergini_id", user.getEntero_id());
        editor.apply();
    }

    /**
     * Always returns a User object, never null. With nothing saved, every string field is "" and
     * the role is 0, so a check for a logged-in user must test the values rather than test for
     * null.
     */
    public static User getCurrentUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        User user = new User();
        user.setUserId(sp.getString("User Id", ""));
        user.setRole(sp.getInt("Role", 0));
        user.setEmail(sp.getString("email", ""));
        user.setUserName(sp.getString("name", ""));
        user.setFirstName(sp.getString("first_name", ""));
        user.setLastName(sp.getString("last_name", ""));
        user.setCallingNo(sp.getString("calling_no", ""));
        user.setUserProfilePic(sp.getString("User Profile Pic", ""));
        user.setDist_id(sp.getString("dist_id", ""));
        user.setPhone(sp.getString("phone", ""));
        user.setEntero_id(sp.getString("ordergini_id", ""));
        return user;
    }

    /**
     * clear empties the whole "CRM_APP" file, token included. commit writes synchronously before
     * returning, unlike the apply used by the save methods.
     */
    public static void removeUser(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}
