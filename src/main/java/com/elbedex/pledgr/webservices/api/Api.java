/*
 * Declares the Retrofit endpoints of the backend, each mapped to a PHP script under the base URL
 * that RestClient passes to the Retrofit builder; RestClient.get() returns the generated
 * implementation. Each method only builds a Call, which the caller must execute or enqueue, and
 * Gson turns the JSON reply into the named Pojo type. @FormUrlEncoded methods send @Field or
 * @FieldMap values as a form body. @Multipart methods send each @PartMap entry as a part named by
 * its key. The rest carry their arguments in the query string.
 */
package com.elbedex.pledgr.webservices.api;

import com.elbedex.pledgr.webservices.pojos.PojoCommentsGet;
import com.elbedex.pledgr.webservices.pojos.PojoCommentsPost;
import com.elbedex.pledgr.webservices.pojos.PojoCommon;
import com.elbedex.pledgr.webservices.pojos.PojoFeedsPost;
import com.elbedex.pledgr.webservices.pojos.PojoFollow;
import com.elbedex.pledgr.webservices.pojos.PojoGetChat;
import com.elbedex.pledgr.webservices.pojos.PojoGetFeeds;
import com.elbedex.pledgr.webservices.pojos.PojoGetMyFeeds;
import com.elbedex.pledgr.webservices.pojos.PojoGetReply;
import com.elbedex.pledgr.webservices.pojos.PojoGetUsers;
import com.elbedex.pledgr.webservices.pojos.PojoInviteFriend;
import com.elbedex.pledgr.webservices.pojos.PojoLikePost;
import com.elbedex.pledgr.webservices.pojos.PojoLikesGet;
import com.elbedex.pledgr.webservices.pojos.PojoNotification;
import com.elbedex.pledgr.webservices.pojos.PojoParticularFeed;
import com.elbedex.pledgr.webservices.pojos.PojoRegister;
import com.elbedex.pledgr.webservices.pojos.PojoSendReply;
import com.elbedex.pledgr.webservices.pojos.PojoSuccess;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Retrofit api file define the api methods and parameters
 */

public interface Api {

    /**
     * Every map entry becomes a form field; a null key or value makes Retrofit throw
     * IllegalArgumentException when the request is built.
     */
    @FormUrlEncoded
    @POST("login.php")
    Call<PojoRegister> apiLogin(@FieldMap HashMap<String, String> params);

    /**
     * A null username leaves the field out of the body rather than failing.
     */
    @FormUrlEncoded
    @POST("check_username.php")
    Call<PojoSuccess> apiCheckUserName(@Field("username") String username);

    /**
     * The caller's map keys become the form-data part names; RestClient's StringToRequestBody and
     * file helpers build matching values.
     */
    @Multipart
    @POST("sign_up_new.php")
    Call<PojoRegister> apiSignup(@PartMap HashMap<String, RequestBody> params);

    /**
     * This POST has no body parameter, so Retrofit sends an empty body and the address travels in
     * the query string.
     */
    @POST("forgot_password.php")
    Call<PojoSuccess> apiForgotPassword(@Query("email_id") String email_id);

    @FormUrlEncoded
    @POST("delete_account.php")
    Call<PojoSuccess> apiDeleteAccount(@Field("user_id") String user_id);

    /**
     * Same multipart form and PojoRegister reply as apiSignup, posted to a different script.
     */
    @Multipart
    @POST("edit_profile_new.php")
    Call<PojoRegister> apiEditProfile(@PartMap HashMap<String, RequestBody> params);

    /**
     * A null argument, such as an absent last_id, is left out of the URL rather than sent empty.
     */
    @GET("get_myprofile.php")
    Call<PojoGetMyFeeds> apiGetMyFeeds(@Query("user_id") String user_id,
                                        @Query("friend_id") String friend_id,
                                        @Query("limit") String limit,
                                        @Query("last_id") String last_id);

    /**
     * Same parameters and reply type as apiGetMyFeeds, so one parsing path handles both; only the
     * script differs.
     */
    @GET("get_pending.php")
    Call<PojoGetMyFeeds> apiGetPendingFeeds(@Query("user_id") String user_id,
                                       @Query("friend_id") String friend_id,
                                       @Query("limit") String limit,
                                       @Query("last_id") String last_id);

    /**
     * Like apiGetMyFeeds without friend_id, parsed into PojoGetFeeds instead.
     */
    @GET("get_feeds.php")
    Call<PojoGetFeeds> apiGetFeeds(@Query("user_id") String user_id,
                                   @Query("limit") String limit,
                                   @Query("last_id") String last_id);

    @GET("search_user.php")
    Call<PojoGetUsers> apiSearchUsers(@Query("user_id") String user_id,
                                     @Query("name") String name);

    /**
     * Argument order is follower then followed; swapping them sends each id under the other's
     * field name.
     */
    @FormUrlEncoded
    @POST("follow_users.php")
    Call<PojoSuccess> apiFollowUser(@Field("follower_id") String follower_id,
                                       @Field("followed_id") String followed_id);

    /**
     * Only limit is sent here, unlike the feed calls that also take last_id.
     */
    @GET("get_followers.php")
    Call<PojoFollow> apiGetFollowers(@Query("user_id") String user_id,
                                       @Query("limit") String limit);

    /**
     * Same shape and PojoFollow reply as apiGetFollowers, from get_following.php.
     */
    @GET("get_following.php")
    Call<PojoFollow> apiGetFollowing(@Query("user_id") String user_id,
                                      @Query("limit") String limit);

    /**
     * The comment text is form-encoded, so newlines and non-ASCII characters are percent-encoded
     * in the body.
     */
    @FormUrlEncoded
    @POST("comment_feeds.php")
    Call<PojoCommentsPost> apiPostComment(@Field("user_id") String user_id,
                                             @Field("feed_id") String feed_id,
                                             @Field("comment") String comment);

    @FormUrlEncoded
    @POST("like_feeds.php")
    Call<PojoLikePost> apiPostLike(@Field("user_id") String user_id,
                                          @Field("feed_id") String feed_id);

    @GET("get_comments.php")
    Call<PojoCommentsGet> apiGetComments(@Query("user_id") String user_id,
                                           @Query("feed_id") String feed_id);

    /**
     * Multipart like apiSignup; any file part is whatever RequestBody the caller put in the map.
     */
    @Multipart
    @POST("post_feeds.php")
    Call<PojoFeedsPost> apiPostFeed(@PartMap HashMap<String, RequestBody> params);

    /**
     * The PojoCommon reply type is shared with apiCheckFail and apiNewAchieve.
     */
    @FormUrlEncoded
    @POST("check_achieve_feed.php")
    Call<PojoCommon> apiCheckAchieve(@Field("feed_id") String feed_id,
                                               @Field("status") String status);

    /**
     * Differs from apiCheckAchieve by also sending user_id and by posting to add_new_failed.php.
     */
    @FormUrlEncoded
    @POST("add_new_failed.php")
    Call<PojoCommon> apiCheckFail(@Field("user_id") String user_id,
                                     @Field("feed_id") String feed_id,
                                     @Field("status") String status);

    /**
     * The multipart counterpart of the two calls above, with the same PojoCommon reply.
     */
    @Multipart
    @POST("add_new_achieved.php")
    Call<PojoCommon> apiNewAchieve(@PartMap HashMap<String, RequestBody> params);

    @GET("get_likes.php")
    Call<PojoLikesGet> apiGetLikes(@Query("feed_id") String feed_id);

    /**
     * Only feed_id is sent, with no status value, unlike apiCheckAchieve.
     */
    @FormUrlEncoded
    @POST("change_status.php")
    Call<PojoSuccess> apiChangeStatus(@Field("feed_id") String feed_id);


    @GET("get_particular_feeds.php")
    Call<PojoParticularFeed> apiPArticularFeed(@Query("user_id") String user_id,
                                               @Query("feed_id") String feed_id);

    @GET("get_notification.php")
    Call<PojoNotification> apiGetNotification(@Query("user_id") String user_id,
                                    @Query("limit") String limit,
                                    @Query("last_id") String last_id);

    /**
     * Same script as apiGetNotification, but sends status and noti_id in place of limit and
     * last_id and parses into the same PojoNotification.
     */
    @GET("get_notification.php")
    Call<PojoNotification> apiGetNotiData(@Query("user_id") String user_id,
                                              @Query("status") String status,
                                              @Query("noti_id") String noti_id);
    @FormUrlEncoded
    @POST("block_user.php")
    Call<PojoSuccess>apiBlockUser(@Field("user_id") String user_id,
                                      @Field("friend_id") String friend_id);

    /**
     * Here last_id is declared before limit, the reverse of the feed calls, so positional
     * arguments must follow this order.
     */
    @GET("get_chat.php")
    Call<PojoGetChat> apiGetChatDsc(@Query("user_id") String user_id,
                                    @Query("friend_id") String friend_id,
                                    @Query("last_id") String last_id,
                                    @Query("limit") String limit);

    /**
     * Same parameters and PojoGetChat reply as apiGetChatDsc, from a different script.
     */
    @GET("get_new_chat.php")
    Call<PojoGetChat> apiGetChatAsc(@Query("user_id") String user_id,
                                    @Query("friend_id") String friend_id,
                                    @Query("last_id") String last_id,
                                    @Query("limit") String limit);
    @FormUrlEncoded
    @POST("send_message.php")
    Call<PojoSuccess> apiSendMessage(@Field("user_id") String user_id,
                                      @Field("friend_id") String friend_id,
                                      @Field("message") String message);

    /**
     * Like apiForgotPassword, a POST without a body: all three values, including the free-text
     * reason, go in the query string.
     */
    @POST("report.php")
    Call<PojoSuccess> apiReport(@Query("user_id") String user_id,
                                @Query("feed_id") String feed_id,
                                @Query("report_reason") String report_reason);
    @FormUrlEncoded
    @POST("like_reply.php")
    Call<PojoSuccess> apiReplyLike(@Field("user_id") String user_id,
                                       @Field("comment_id") String comment_id);

    /**
     * Here the order is limit then last_id again, unlike the chat calls.
     */
    @GET("get_reply.php")
    Call<PojoGetReply> apiGetReply(@Query("comment_id") String comment_id,
                                    @Query("limit") String limit,
                                   @Query("last_id") String last_id);
    @FormUrlEncoded
    @POST("comment_reply.php")
    Call<PojoSendReply> apiSendReply(@Field("user_id") String user_id,
                                      @Field("feed_id") String feed_id,
                                      @Field("comment_id") String comment_id,
                                      @Field("reply") String reply);

    /**
     * The Java parameter is phone, but it is sent under the field name phone_number.
     */
    @FormUrlEncoded
    @POST("check_contact.php")
    Call<PojoInviteFriend> callInviteFriendApi(@Field("user_id") String user_id, @Field("phone_number")String phone);
    /**
     * Form fields come from a map, as in apiLogin, so a null key or value throws when the request
     * is built.
     */
    @FormUrlEncoded
    @POST("insert_device_token.php")
    Call<PojoSuccess> apiDeviceToken(@FieldMap HashMap<String, String> params);

}
