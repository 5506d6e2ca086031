/*
 * Gson fills the five fields from a reply object. The Parcelable half copies the same five strings
 * into and out of a Parcel so the list can travel in a Bundle. The public no-argument constructor
 * serves Gson, while the protected Parcel constructor serves CREATOR.
 */
package com.elbedex.pledgr.webservices.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// One reply to a comment; Parcelable because ReplyCommentFragment puts the list in its arguments.
public class PojoReply implements Parcelable {

    @Expose
    @SerializedName("reply_id")
    private String replyId;

    @Expose
    @SerializedName("reply")
    private String reply;

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("user_pic")
    private String userPic;

    public PojoReply() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: replyId, reply, firstName, lastName,
     * userPic. Adding or reordering a field in one method without the other shifts every later
     * value.
     */
    protected PojoReply(Parcel in) {
        replyId = in.readString();
        reply = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        userPic = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild PojoReply objects from a Parcel, including
     * arrays through newArray.
     */
    public static final Creator<PojoReply> CREATOR = new Creator<PojoReply>() {
        @Override
        public PojoReply createFromParcel(Parcel in) {
            return new PojoReply(in);
        }

        @Override
        public PojoReply[] newArray(int size) {
            return new PojoReply[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(replyId);
        dest.writeString(reply);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(userPic);
    }

    public String getReplyId() {
        return replyId;
    }

    public String getReply() {
        return reply;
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
}
