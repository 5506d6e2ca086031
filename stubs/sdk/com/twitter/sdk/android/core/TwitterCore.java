// Stand-in for the Twitter Kit: holds the active session and gives its API client.
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static final TwitterCore instance = new TwitterCore();
    private TwitterSession activeSession;

    public static TwitterCore getInstance() {
        return instance;
    }

    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }

    public TwitterApiClient getApiClient() {
        return new TwitterApiClient(activeSession);
    }
}
