/*
 * Wraps Facebook login in three steps. The constructor creates a CallbackManager and registers a
 * callback on the shared LoginManager that turns success, cancel and error into
 * FacebookLoginListener calls. performLogin starts the login from either a Fragment or the
 * Activity, and the host must pass its onActivityResult to this class's onActivityResult so the
 * CallbackManager can deliver the outcome. After success, getUserProfile asks the Graph API "me"
 * request for chosen fields with the current access token and hands the JSON to the listener.
 */
package com.elbedex.pledgr.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Facebook login and profile fetch; results go to the FacebookLoginListener.
 */
public class FacebookLogin {

    /**
     * Read permissions requested at login; email is returned by the profile request only if the
     * user grants it.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("public_profile", "email");

    private Activity mActivity;
    /**
     * Non-null only when setFacebookLoginListener was called with fromFragment true; it decides
     * where performLogin starts the login.
     */
    private Fragment mFragment;
    private FacebookLoginListener mListener;
    /**
     * Created once per instance. Login results reach the listener only through this object.
     */
    private CallbackManager mCallbackManager;

    public FacebookLogin(Activity activity, FacebookLoginListener listener) {
        mActivity = activity;
        mListener = listener;
        mCallbackManager = CallbackManager.Factory.create();
        // The callbacks read mListener when they fire, so a listener set later by
        // setFacebookLoginListener receives results from the callback registered here.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                mListener.onFbLoginSuccess();
            }

            @Override
            public void onCancel() {
                mListener.onFbLoginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                mListener.onFbLoginError();
            }
        });
    }

    /** fromFragment: the listener is a Fragment, which starts the login and receives its activity result. */
    public void setFacebookLoginListener(FacebookLoginListener listener, boolean fromFragment) {
        mListener = listener;
        // When fromFragment is true the listener is cast to Fragment, and that throws
        // ClassCastException if it is not one. When it is false, mFragment is cleared and the
        // login goes through mActivity.
        mFragment = fromFragment ? (Fragment) listener : null;
    }

    public void performLogin() {
        if (mFragment != null) {
            // Starting the login from the fragment makes the result arrive in that fragment's
            // onActivityResult, which must then call this class's onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(mFragment, PERMISSIONS);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(mActivity, PERMISSIONS);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this call the CallbackManager never sees the login result, and none of the
        // listener methods fire.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void getUserProfile() {
        // Uses whatever token the SDK currently holds, so this should follow onFbLoginSuccess;
        // with no current token the request has nothing to authorise it.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // Called for failures too, in which case object can be null and the error
                        // is in response, so the listener must check both.
                        mListener.onGetprofileSuccess(object, response);
                    }
                });
        Bundle parameters = new Bundle();
        // The "fields" parameter limits the response to these keys.
        parameters.putString("fields", "id,first_name,last_name,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
