/*
 * Holds the endpoint paths and request parameter names the client uses to call the backend, along
 * with the base addresses they are resolved against. Interface fields are implicitly public static
 * final, so any class can read them directly or by implementing the interface. The action base is
 * chosen once, and both image bases are built from it by string concatenation, so all three change
 * together. Endpoint values are bare script names with no leading slash and the base ends in a
 * slash, so appending one to the base leaves exactly one slash between them.
 */
package com.elbedex.pledgr.webservices.api;

/**
 * Constants for web services URL
 */
public interface WebConstants {

    /*Base URL*/
    String CODEMINION_URL = "https://api-host.example/pledger/";
    /**
     * Read from the system property pledgr.base.url, falling back to the built-in address when
     * that property is absent. This is not a compile-time constant, so it is evaluated when the
     * interface is first initialised. Setting the property after that point changes neither this
     * value nor the two bases derived from it.
     */
    String ACTION_BASE_URL = System.getProperty("pledgr.base.url", "https://203.0.113.10/pledger/");
    /**
     * The upload folder under the action base; a base ending in /pledger/ becomes one ending in
     * /pledger/uploads/.
     */
    String IMAGE_BASE_URL = ACTION_BASE_URL + "uploads/";
    /**
     * The upload folder is appended unencoded as the src query value. A caller that adds a file
     * name such as a.jpg gets timthumb.php?src= followed by the full uploads address and a.jpg.
     */
    String IMAGE_TYMPTHM_BASE_URL = ACTION_BASE_URL + "timthumb.php?src=" + IMAGE_BASE_URL;

    /*Retrofit status code*/
    int RETROFIT_SUCCESS = 1;

    //URL for actions
    String URL_SIGNUP = "sign_up_new.php";
    String URL_LOGIN = "login.php";
    String URL_FEED_POST = "post_feeds.php";
    String URL_POST_LIKE = "like_feeds.php";
    String URL_GET_FEEDS = "get_feeds.php";
    String URL_PARTICULAR_FEED = "get_particular_feeds.php";
    String URL_GET_FOLLOWERS = "get_followers.php";
    String URL_GET_FOLLOWING = "get_following.php";
    String URL_FOLLOW_USER = "follow_users.php";
    String URL_CHECK_ACHIEVE = "check_achieve_feed.php";
    String URL_NEW_ACHIEVED = "add_new_achieved.php";
    String URL_FAIL_FEED = "add_new_failed.php";
    String URL_POST_COMMENT = "comment_feeds.php";
    String URL_EDIT_PROFILE = "edit_profile_new.php";
    String URL_BLOCk = "block_user.php";
    String URL_CHANGE_STATUS = "change_status.php";
    String URL_FORGOT_PASSWORD = "forgot_password.php";
    String URL_DEVICE_TOKEN = "insert_device_token.php";
    String URL_GET_LIKES = "get_likes.php";
    String URL_GET_COMMENTS = "get_comments.php";
    String URL_GET_REPLY = "get_reply.php";
    String URL_REPLY_COMMENT = "comment_reply.php";
    String URL_LIKE_REPLY = "like_reply.php";
    String URL_DELETE_ACCOUNT = "delete_account.php";
    String URL_GET_NOTIFICATIONS = "get_notification.php";
    String URL_REPORT = "report.php";
    String URL_SEARCH_USERS = "search_user.php";
    String URL_INVITE_FRIEND = "check_contact.php";
    String URL_CHAT_SEND_MESSAGE = "send_message.php";
    String URL_CHAT_GET_MESSAGE_ASC = "get_new_chat.php";
    String URL_CHAT_GET_MESSAGE_DESC = "get_chat.php";
    String URL_GET_MY_FEEDS = "get_myprofile.php";
    String URL_GET_MY_PENDING_FEEDS = "get_pending.php";
    String URL_CHECK_USERNAME = "check_username.php";

    //Params for action
    String PARAM_USER_INFO = "user_info";
    String PARAM_USER_ID = "user_id";
    String PARAM_FIRSTNAME = "first_name";
    String PARAM_LASTNAME = "last_name";
    String PARAM_USERNAME = "username";
    String PARAM_PASSWORD = "password";
    String PARAM_OLD_PASSWORD = "old_password";
    String PARAM_NEW_PASSWORD = "new_password";
    String PARAM_FACEBOOK_ID = "facebook_id";
    String PARAM_TWITTER_ID = "twitter_id";
    String PARAM_DOB = "d_o_b";
    String PARAM_GENDER = "gender";
    String PARAM_PROFILE_PIC = "user_pic";
    String PARAM_EMAIL = "email";
    String PARAM_THUMBNAIL = "thumbnail_image";
    String PARAM_THUMBNAIL1 = "thumbnail_image1";
    String PARAM_FEED_ID = "feed_id";
    String PARAM_FEED_TITLE = "feed_title";
    String PARAM_FEED_IMAGE = "feed_image";
    String PARAM_NOTI_ID = "noti_id";
    String PARAM_EMAIL_ID = "email_id";
    String PARAM_FOLLOWED_ID = "followed_id";
    String PARAM_FOLLOWER_ID = "follower_id";
    String PARAM_COMMENT_ID = "comment_id";
    String PARAM_COMMENT = "comment";
    String PARAM_REPLY = "reply";
    String PARAM_STATUS = "status";
    String PARAM_REPORT_REASON = "report_reason";
    String PARAM_PHONE_NUMBER = "phone_number";
    String PARAM_MESSAGE = "message";
    String PARAM_FRIEND_ID = "friend_id";
    String PARAM_LAST_ID = "last_id";
    String PARAM_TIME = "time";
    String PARAM_LIMIT = "limit";
    String PARAM_REMINDER = "reminder";
    String PARAM_NAME = "name";
    /**
     * Same key as PARAM_PHONE_NUMBER, so both send the field phone_number.
     */
    String PARAM_SEND_PHONE_NUMBER = "phone_number";


}
