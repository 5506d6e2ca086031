/*
 * Serves as the base of most responses here, with Gson setting success and msg on each subclass.
 * success is an Integer, so a missing key gives null rather than 0.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Base response: success flag (1 = ok) and msg.
public class PojoSuccess {

    @Expose
    @SerializedName("success")
    private Integer success;

    @Expose
    @SerializedName("msg")
    public String msg;

    public Integer getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
