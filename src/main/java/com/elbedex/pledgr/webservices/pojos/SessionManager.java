/*
 * Stores the signed-in user's session in a private SharedPreferences file: a login flag, the user
 * id and profile fields such as email, user name, Facebook id and picture. Each setter puts its
 * value through the shared editor and commits synchronously. Readers query pref with a default of
 * null or false. Only createUserLoginSession writes the login flag that isUserLoggedIn and
 * checkLogin read, and both logoutUser and clearTempEditor wipe every key.
 */
package com.elbedex.pledgr.webservices.pojos;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

@SuppressWarnings("all")
public class SessionManager {
    // for shared preference
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    SharedPreferences.Editor tempEditor;
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREFER_NAME = "Neerja";

    // if user logged in
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";

    public static final String KEY_PROFILE_PIC = "profile_pic";
    public static final String KEY_FACEBOOK_ID = "facebook_id";
    public static final String KEY_EMAIL = "email_id";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_USERNAME = "user_name";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_USER_ID = "user_id";

    /**
     * Both editors come from the same preference file. Every setter writes through editor and
     * commits at once, so each call is saved on its own.
     */
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
        tempEditor = pref.edit();

    }

    /**
     * Create login session
     */
    public void createUserLoginSession(String user_id) {

        editor.putBoolean(IS_USER_LOGIN, true);
        editor.putString(KEY_USER_ID, user_id);

        editor.commit();
    }

    public void setEmailPref(String user_email) {
        editor.putString(KEY_EMAIL, user_email);
        editor.commit();
    }

    public void setUserNamePref(String user_name) {
        editor.putString(KEY_USERNAME, user_name);
        editor.commit();
    }

    /** Keeps only a SHA-256 hash of the password, never the password itself. */
    public void setPasswordPref(String password) {
        try {
            // A null password throws NullPointerException here, before anything is stored. A
            // SHA-256 digest is always 32 bytes, which Base64 with NO_WRAP encodes as 44
            // characters on one line.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            editor.putString(KEY_PASSWORD, Base64.encodeToString(hash, Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // This runs even when hashing failed; in that case nothing new was put, so the previously
        // stored value stays.
        editor.commit();
    }

    public void setFacebookIdPref(String facebook_id) {
        editor.putString(KEY_FACEBOOK_ID, facebook_id);
        editor.commit();
    }

    public void setProfilePicPref(String profile_pic) {
        editor.putString(KEY_PROFILE_PIC, profile_pic);
        editor.commit();
    }


    public String getProfilePicPref() {
        String profile_pic;
        profile_pic = pref.getString(KEY_PROFILE_PIC, null);
        return profile_pic;
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails() {

        // The map always holds these five keys, and any key never stored maps to null. The
        // password entry is the Base64 hash, not the password. The profile picture is read only
        // through getProfilePicPref.
        HashMap<String, String> user = new HashMap<String, String>();

        String facebook_id = pref.getString(KEY_FACEBOOK_ID, null);
        user.put(KEY_FACEBOOK_ID, facebook_id);

        String user_id = pref.getString(KEY_USER_ID, null);
        user.put(KEY_USER_ID, user_id);

        String user_name = pref.getString(KEY_USERNAME, null);
        user.put(KEY_USERNAME, user_name);

        String email = pref.getString(KEY_EMAIL, null);
        user.put(KEY_EMAIL, email);

        String password = pref.getString(KEY_PASSWORD, null);
        user.put(KEY_PASSWORD, password);


        return user;
    }

    public boolean checkLogin() {
        return isUserLoggedIn();
    }

    /**
     * Clear session details
     */
    public void logoutUser() {

        // clear removes every key, including the login flag, so isUserLoggedIn reads false
        // afterwards.
        editor.clear();
        editor.commit();
    }

    public void clearTempEditor() {
        editor.clear();
        editor.commit();
    }

    // Check for login
    public boolean isUserLoggedIn() {
        // Returns false when the flag was never written.
        return pref.getBoolean(IS_USER_LOGIN, false);
    }
}
