/*
 * Gson model of one feed, with every value held as a String, including counts and flags, so
 * callers convert them as needed. A feed has two image slots, each with its own thumbnail. likes
 * and is_liked are the only fields with setters, so a like toggle can update a row in memory.
 * Prefs.getMyFeeds reads a stored list of these back from JSON.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// One feed (pledge); keys user_id/follow/user_pic match UserData for the user_details round-trip.
public class PojoFeeds {

    @Expose
    @SerializedName("feed_id")
    private String feedId;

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
    @SerializedName("feed_title")
    private String feedTitle;

    @Expose
    @SerializedName("feed_image")
    private String feedImage;

    /**
     * Second image slot, paired with thumbnail_image1 below; it is null when the server sends no
     * second image.
     */
    @Expose
    @SerializedName("feed_image1")
    private String feedImage1;

    @Expose
    @SerializedName("thumbnail_image")
    private String thumbnailImage;

    @Expose
    @SerializedName("thumbnail_image1")
    private String thumbnailImage1;

    /**
     * The Java name keeps the server's snake_case, and so does its getter, getFeed_orientation.
     */
    @Expose
    @SerializedName("feed_orientation")
    private String feed_orientation;

    @Expose
    @SerializedName("status")
    private String status;

    /**
     * A count held as text, so changing it needs Integer.parseInt, which throws on non-numeric
     * input, followed by setLikes.
     */
    @Expose
    @SerializedName("likes")
    private String likes;

    @Expose
    @SerializedName("comments")
    private String comments;

    /**
     * Also kept in snake_case, giving getIs_liked and setIs_liked.
     */
    @Expose
    @SerializedName("is_liked")
    private String is_liked;

    @Expose
    @SerializedName("time")
    private String time;

    /**
     * "feed_time" is parsed separately from "time" above; each has its own getter.
     */
    @Expose
    @SerializedName("feed_time")
    private String feedTime;

    public String getFeedId() {
        return feedId;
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

    public String getFeedTitle() {
        return feedTitle;
    }

    public String getFeedImage() {
        return feedImage;
    }

    public String getFeedImage1() {
        return feedImage1;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public String getThumbnailImage1() {
        return thumbnailImage1;
    }

    public String getFeed_orientation() {
        return feed_orientation;
    }

    public String getStatus() {
        return status;
    }

    public String getLikes() {
        return likes;
    }

    /**
     * Changes only this in-memory copy. The server and any stored copy in Prefs are updated only
     * by separate calls.
     */
    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getComments() {
        return comments;
    }

    public String getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }

    public String getTime() {
        return time;
    }

    public String getFeedTime() {
        return feedTime;
    }
}
