/*
 * Gson fills each field from the JSON key named beside it, and every value arrives as a string,
 * ids included. Only follow has a setter, so code holding the list can update one entry's follow
 * value in place. The other fields keep what the server sent, and a key absent from the JSON
 * leaves its getter returning null.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// One follower/following user (keys match UserData for the user_details round-trip).
public class PojoFollowUsers {

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("user_pic")
    private String userPic;

    @Expose
    @SerializedName("follow")
    private String follow;

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserPic() {
        return userPic;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }
}
