// Stand-in for the Twitter Kit: the session of the signed-in account.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;

public class TwitterSession {

    final User user;

    public TwitterSession(User user) {
        this.user = user;
    }

    public long getUserId() {
        return user.id;
    }

    public String getUserName() {
        return user.screenName;
    }
}
