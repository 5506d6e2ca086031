/*
 * Adds the server's "message" string to what PojoSuccess parses; it is null when the response has
 * no such key.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Response with success and message.
public class PojoCommon extends PojoSuccess {

    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
