/*
 * Reads two keys beside the inherited success and msg: one UserData under "user" and a PojoFeeds
 * list under "feeds". Each stays null when its key is missing.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

// Profile response: user and feeds.
public class PojoGetMyFeeds extends PojoSuccess {

    @Expose
    @SerializedName("user")
    private UserData user;

    @Expose
    @SerializedName("feeds")
    private List<PojoFeeds> feeds;

    public UserData getUser() {
        return user;
    }

    public List<PojoFeeds> getFeeds() {
        return feeds;
    }
}
