// Stand-in for the Facebook SDK: login signs in the account set with setAccount, or reports a cancel when none.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * Logs in without any UI and ignores the activity, fragment, permissions and callback manager: it
 * posts onCancel when no account is set, else sets the current token and posts onSuccess.
 */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private static JSONObject account;
    private FacebookCallback<LoginResult> callback;

    /** A null id clears the account. */
    public static void setAccount(String id, String firstName, String lastName, String email, String pictureUrl) {
        try {
            account = id == null ? null : new JSONObject().put("id", id).put("first_name", firstName)
                    .put("last_name", lastName).put("email", email)
                    .put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureUrl)));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn();
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn() {
        final FacebookCallback<LoginResult> cb = callback;
        final JSONObject me = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (me == null) {
                    cb.onCancel();
                } else {
                    AccessToken.setCurrentAccessToken(new AccessToken(me));
                    cb.onSuccess(new LoginResult());
                }
            }
        });
    }
}
