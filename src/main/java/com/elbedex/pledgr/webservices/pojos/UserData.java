/*
 * A plain holder for one user's profile as a set of String properties, filled and read through
 * getters and setters with no validation or conversion. Numeric values such as the follower and
 * pledge counts are kept as strings, so callers must parse them before doing arithmetic. The
 * setters just assign, so a null or empty value is kept as given. Two pairs of accessors share one
 * field, described below.
 */
package com.elbedex.pledgr.webservices.pojos;

public class UserData {
    private String first_name;
    private String last_name;
    private String username;
    private String password;
    private String email;
    private String facebook_id;
    private String twitter_id;
    private String question_status;
    private String user_id;

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Unlike SessionManager.setPasswordPref, no hashing happens here; the value is returned
     * exactly as it was set.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public String getTwitter_id() {
        return twitter_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTwitter_id(String twitter_id) {
        this.twitter_id = twitter_id;
    }

    public String getQuestion_status() {
        return question_status;
    }

    public void setQuestion_status(String question_status) {
        this.question_status = question_status;
    }

    public String getUser_info() {
        return user_info;
    }

    public void setUser_info(String user_info) {
        this.user_info = user_info;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getFollowed_count() {
        return followed_count;
    }

    public void setFollowed_count(String followed_count) {
        this.followed_count = followed_count;
    }

    public String getPush_notification() {
        return push_notification;
    }

    public void setPush_notification(String push_notification) {
        this.push_notification = push_notification;
    }

    /**
     * This aliases followed_count rather than having its own field. For example,
     * setFollow_count("5") followed by getFollowed_count() returns "5", and the reverse also
     * holds. A change through either pair shows up in both.
     */
    public String getFollow_count() {
        return followed_count;
    }

    /**
     * Writes followed_count, the same field that setFollowed_count writes.
     */
    public void setFollow_count(String follow_count) {
        this.followed_count = follow_count;
    }

    public String getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(String following_count) {
        this.following_count = following_count;
    }

    public String getPledgr_count() {
        return pledgr_count;
    }

    public void setPledgr_count(String pledgr_count) {
        this.pledgr_count = pledgr_count;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public String getIsUser() {
        return isUser;
    }

    public void setIsUser(String isUser) {
        this.isUser = isUser;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    /**
     * These fields are declared after the accessors that use them. Java resolves fields across the
     * whole class body, so their position has no effect on behaviour.
     */
    private String user_info;
    private String follow;
    private String followed_count;
    private String push_notification;
    private String following_count;
    private String pledgr_count;
    private String phone_number;
    private String user_pic;
    private String isUser;
    private String block;
}
