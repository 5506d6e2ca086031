/*
 * Reads "message" apart from the inherited "msg", so the two are distinct fields; "data" becomes
 * one UserData, which is null when the key is absent.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Login/sign-up/edit-profile response.
public class PojoRegister extends PojoSuccess {

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private UserData data;

    public String getMessage() {
        return message;
    }

    public UserData getData() {
        return data;
    }
}
