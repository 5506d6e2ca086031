/*
 * Gson model of one comment, with every value held as a String. @Expose matters only if the Gson
 * instance is built to exclude fields without it. likeComment is the only field with a setter, so
 * a like can be changed in memory. The nested "reply" array is parsed into PojoReply objects.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

// One comment of a feed.
public class PojoComments {

    @Expose
    @SerializedName("comment_id")
    private String commentId;

    @Expose
    @SerializedName("comment")
    private String comment;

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

    /**
     * Kept as a string, as the server sends it; callers compare or parse it themselves.
     */
    @Expose
    @SerializedName("like_comment")
    private String likeComment;

    @Expose
    @SerializedName("comment_time")
    private String commentTime;

    @Expose
    @SerializedName("reply")
    private List<PojoReply> reply;

    public String getCommentId() {
        return commentId;
    }

    public String getComment() {
        return comment;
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

    public String getLikeComment() {
        return likeComment;
    }

    public void setLikeComment(String likeComment) {
        this.likeComment = likeComment;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public List<PojoReply> getReply() {
        return reply;
    }
}
