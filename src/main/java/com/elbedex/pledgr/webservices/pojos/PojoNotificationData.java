/*
 * One flat object carries three groups of values: the notification's own id, message and status; a
 * user's id, username, names, picture and follow value; and a feed's id, title, image and time.
 * Gson sets all thirteen fields from their JSON keys as strings, and any key absent from a given
 * notification leaves its getter returning null. Only notiStatus and follow have setters, so just
 * those two can change on the client after loading.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// One notification (keys match UserData for the user_details round-trip).
public class PojoNotificationData {

    @Expose
    @SerializedName("noti_id")
    private String notiId;

    @Expose
    @SerializedName("noti_message")
    private String notiMessage;

    @Expose
    @SerializedName("noti_status")
    private String notiStatus;

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("username")
    private String username;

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

    @Expose
    @SerializedName("feed_id")
    private String feedId;

    @Expose
    @SerializedName("feed_title")
    private String feedTitle;

    @Expose
    @SerializedName("feed_image")
    private String feedImage;

    @Expose
    @SerializedName("feed_time")
    private String feedTime;

    public String getNotiId() {
        return notiId;
    }

    public String getNotiMessage() {
        return notiMessage;
    }

    public String getNotiStatus() {
        return notiStatus;
    }

    /**
     * Assigns the local field only; nothing here sends the new status to the server, so a later
     * reload shows whatever the server holds.
     */
    public void setNotiStatus(String notiStatus) {
        this.notiStatus = notiStatus;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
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

    /**
     * Like setNotiStatus, this changes only this object; other objects holding the same user's
     * follow value are not updated.
     */
    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public String getFeedImage() {
        return feedImage;
    }

    public String getFeedTime() {
        return feedTime;
    }
}
