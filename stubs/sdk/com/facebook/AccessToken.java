// Stand-in for the Facebook SDK: token of the signed-in account, carrying that account's profile.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    private static AccessToken current;
    final JSONObject me;

    public AccessToken(JSONObject me) {
        this.me = me;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
