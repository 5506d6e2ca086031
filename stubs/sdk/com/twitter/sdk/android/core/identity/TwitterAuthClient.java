// Stand-in for the Twitter Kit: authorize() signs in the account set with setAccount, or fails when none.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class TwitterAuthClient {

    private static User account;

    public static void setAccount(User user) {
        account = user;
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final User user = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TwitterSession session = user == null ? null : new TwitterSession(user);
                // Clears the active session even on failure, which the Twitter Kit does not.
                TwitterCore.getInstance().setActiveSession(session);
                if (session == null) {
                    callback.failure(new TwitterException("No Twitter account"));
                } else {
                    callback.success(new Result<>(session));
                }
            }
        });
    }

    /**
     * Empty; the Twitter Kit completes sign-in here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
