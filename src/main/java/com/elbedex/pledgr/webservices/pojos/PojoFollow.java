/*
 * Gson fills both fields from the follow-list JSON; data holds one PojoFollowUsers per listed user
 * and stays null when its key is missing.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

// Response of get_followers.php / get_following.php (success is a String here).
public class PojoFollow {

    @Expose
    @SerializedName("success")
    private String success;

    @Expose
    @SerializedName("data")
    private List<PojoFollowUsers> data;

    public String getSuccess() {
        return success;
    }

    public List<PojoFollowUsers> getData() {
        return data;
    }
}
