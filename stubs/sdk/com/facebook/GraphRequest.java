// Stand-in for the Facebook SDK: the "me" request answers with the requested fields of the token's account.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers from the token's stored profile rather than the Graph API, keeping only the keys named
 * in the comma-separated "fields" parameter (default "id"); a null token gives a null object.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                if (token != null) {
                    try {
                        me = new JSONObject(token.me, parameters.getString("fields", "id").split(","));
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
