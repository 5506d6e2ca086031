/*
 * Callbacks that FacebookLogin delivers: the login outcome (success, cancel or error) and the
 * result of the Graph profile request.
 */
package com.elbedex.pledgr.utils;

import com.facebook.GraphResponse;

import org.json.JSONObject;

public interface FacebookLoginListener {

    void onFbLoginSuccess();

    void onFbLoginCancel();

    void onFbLoginError();

    void onGetprofileSuccess(JSONObject jsonObject, GraphResponse response);
}
