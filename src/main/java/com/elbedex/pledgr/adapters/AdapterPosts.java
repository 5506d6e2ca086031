/*
 * Binds pledge posts into RecyclerView rows that show the author, title, like and comment counts,
 * a status sticker and up to two media items, each an image or a video thumbnail laid out in one
 * of two orientations. Each bind resets the recycled row, picks the layout from the post's
 * orientation and status, formats two timestamps and wires listeners that open comments, the
 * detail screen, the author's profile, a report screen, a share flow or an inline video player.
 * Likes go through callLikesApi, which toggles the local post and rebinds every row once the
 * server accepts the call. Sharing snapshots the row into bitmap, stores the text in share,
 * requests storage permission and registers the adapter with HomeActivity; onPermissionOk later
 * hands share and bitmap to DownloadImagesTask. Inline playback swaps the row to its video panel,
 * requests a screen orientation that matches the video's shape and starts a countdown once
 * buffering reaches 100 percent.
 */
package com.elbedex.pledgr.adapters;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.activities.HomeActivity;
import com.elbedex.pledgr.activities.OtherUsersActivity;
import com.elbedex.pledgr.fragments.CommentsFragment;
import com.elbedex.pledgr.fragments.FeedDetailFragment;
import com.elbedex.pledgr.fragments.FragmentReport;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.DoubleClickListener;
import com.elbedex.pledgr.utils.DownloadImagesTask;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.MyPermisionInterface;
import com.elbedex.pledgr.utils.OnThumbnailGenerated;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.api.WebConstants;
import com.elbedex.pledgr.webservices.pojos.PojoFeeds;
import com.elbedex.pledgr.webservices.pojos.PojoLikePost;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements MyPermisionInterface so the share flow can continue in onPermissionOk, and
 * OnThumbnailGenerated so a generated thumbnail lands in the ImageView given with it. There is a
 * single view type, so every row is a ViewHolderTitle.
 */
public class AdapterPosts extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MyPermisionInterface, OnThumbnailGenerated {
/**
 * Share text for the post last chosen through the Share button. onPermissionOk reads it, so the
 * Share action has to set it before that callback runs.
 */
String share;
    /**
     * Snapshot of the row's relShare layout, taken when the share button is tapped and paired with
     * share in onPermissionOk.
     */
    Bitmap bitmap;
    /**
     * URIs of the shared post's first and second media, both built from the thumbnail base URL
     * plus the fixed suffix; feedImage1 stays null when the post has no second media.
     */
    Uri feedImage,feedImage1;
    /**
     * The constructor replaces this empty list, so rows come from the caller's list, held by
     * reference; like toggles write into that same list.
     */
    List<PojoFeeds> list_posts = new ArrayList<>();
    Context cntxt;
    String differentDateTime,differentDateTime1;
    FragmentActivity activity;
    /**
     * Scratch field rewritten on every bind with that row's display name; only the bind that wrote
     * it reads it.
     */
    String name;
    String curDateTimee;
    String achivDate,achivTime;
    /**
     * Filled by getVideoAspectRatio and compared by isVideoLandscaped; both stay 0 until that
     * runs, which isVideoLandscaped reports as not landscape.
     */
    int videoWidth = 0;
    int videoHeight = 0;


    /**
     * The context serves resources, network checks and dialogs; the activity serves fragment
     * transactions, orientation requests, permission requests and the window used for error
     * messages.
     */
    public AdapterPosts(Context cntxt, List<PojoFeeds> list_posts, FragmentActivity activity) {
        this.cntxt = cntxt;
        this.list_posts = list_posts;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, which holds both orientation layouts and the video
        // panel; onBindViewHolder decides which parts show.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_posts, parent, false);
        // Only ViewHolderTitle is ever created here, which the cast in onBindViewHolder depends
        // on.
        RecyclerView.ViewHolder vh = new ViewHolderTitle(v);
        return vh;
    }

    /**
     * Swaps in a new list and rebinds every row. The adapter keeps the given reference, so later
     * edits to that list appear on the next notify.
     */
    public void notifyAdapter(List<PojoFeeds> list_posts) {
        this.list_posts = list_posts;
        notifyDataSetChanged();
    }


    @Override
    public void onPermissionOk() {
        // Depends on the Share action having set share and bitmap first; both fields are still
        // null before any share tap.
        DownloadImagesTask downloadImagesTask = new DownloadImagesTask(activity, share);
        downloadImagesTask.execute(bitmap);
    }

    @Override
    public void thumbnail(Bitmap thumbnail, ImageView img) {
        // Puts the finished bitmap straight into the target view; since it touches a view, the
        // caller has to deliver it on the main thread.
        img.setImageBitmap(thumbnail);
    }


    /**
     * Holds every view of one row. Each orientation layout has a first slot and a second slot
     * (suffix 1), each with its own image view, play overlay and bitmap overlay.
     */
    public class ViewHolderTitle extends RecyclerView.ViewHolder {
        SimpleDraweeView imgProfile, imgProfile1, imgFeed, imgFeed1, imgPortFeed, imgPortFeed1;
        ImageView ivPlayL,ivPlayP,ivPlayL1,ivPlayP1,ivBack, ivReload, imgLikes;
        ImageView ivBitmapL,ivBitmapL1, ivBitmapP,ivBitmapP1;
        TextView tvClaps, tvComments, tvTitle, tvName,tvTime,tvTime1,tvName1, tvTimer;
        /**
         * progressWheel covers the like count during a like call, while progressBar is the video
         * buffering spinner.
         */
        ProgressWheel progressWheel;
        Button btnComments;
        RelativeLayout relativeLikes;
        RelativeLayout relativeLayout;
        RelativeLayout relPort;
        ImageButton btnShare;
        LinearLayout linearLayout;
        ImageView imgStatus;
        VideoView videoFeed;
        /**
         * relFeeds and relVideo are toggled opposite each other to switch the row between the feed
         * panel and the player.
         */
        RelativeLayout relFeeds;
        ProgressWheel progressBar;
        RelativeLayout relVideo;
        View viewName,viewName1;

        /**
         * Views are looked up once per holder; binds only change their content, visibility and
         * listeners.
         */
        public ViewHolderTitle(View itemView) {
            super(itemView);
            imgProfile = (SimpleDraweeView) itemView.findViewById(R.id.imgProfile);
            imgProfile1 = (SimpleDraweeView) itemView.findViewById(R.id.imgProfile1);
            imgFeed = (SimpleDraweeView) itemView.findViewById(R.id.imgPosts);
            imgFeed1 = (SimpleDraweeView) itemView.findViewById(R.id.imgAchieved);
            imgStatus = (ImageView) itemView.findViewById(R.id.imgStatus);
            imgPortFeed = (SimpleDraweeView) itemView.findViewById(R.id.imgPortPosts);
            imgPortFeed1 = (SimpleDraweeView) itemView.findViewById(R.id.imgPortAchieved);

            ivBitmapL = (ImageView) itemView.findViewById(R.id.ivBitmapL);
            ivBitmapP = (ImageView) itemView.findViewById(R.id.ivBitmapP);
            ivBitmapL1 = (ImageView) itemView.findViewById(R.id.ivBitmapL1);
            ivBitmapP1 = (ImageView) itemView.findViewById(R.id.ivBitmapP1);

            ivPlayL = (ImageView) itemView.findViewById(R.id.ivPlayL);
            ivPlayP = (ImageView) itemView.findViewById(R.id.ivPlayP);
            ivPlayL1 = (ImageView) itemView.findViewById(R.id.ivPlayL1);
            ivPlayP1 = (ImageView) itemView.findViewById(R.id.ivPlayP1);

            ivBack = (ImageView) itemView.findViewById(R.id.ivBack);
            ivReload = (ImageView) itemView.findViewById(R.id.ivReload);
            tvClaps = (TextView) itemView.findViewById(R.id.tvClaps);
            imgLikes = (ImageView) itemView.findViewById(R.id.imgLikes);
            tvComments = (TextView) itemView.findViewById(R.id.tvComments);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvTime1 = (TextView) itemView.findViewById(R.id.tvTime1);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvName1 = (TextView) itemView.findViewById(R.id.tvName1);
            tvTimer = (TextView) itemView.findViewById(R.id.tvTimer);
            progressWheel = (ProgressWheel) itemView.findViewById(R.id.progress_wheel);
            btnComments = (Button) itemView.findViewById(R.id.btnComments);
            relativeLikes = (RelativeLayout) itemView.findViewById(R.id.relativeLikes);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            btnShare = (ImageButton) itemView.findViewById(R.id.btnShare);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relShare);
            relPort = (RelativeLayout) itemView.findViewById(R.id.relPort);
            viewName = itemView.findViewById(R.id.viewName);
            viewName1 = itemView.findViewById(R.id.viewName1);
            videoFeed = (VideoView) itemView.findViewById(R.id.vViewSmall);
            relFeeds = (RelativeLayout) itemView.findViewById(R.id.relHomeFeed);
            progressBar = (ProgressWheel) itemView.findViewById(R.id.progressBar2);
            relVideo = (RelativeLayout) itemView.findViewById(R.id.relVideo);


            // The comments button is wired once per holder and reads getPosition() at click time,
            // unlike the listeners set in onBindViewHolder, which keep the position from the bind
            // that created them.
            btnComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentsFragment commentsFragment = new CommentsFragment();

                    Bundle bundle = new Bundle();
                    // CommentsFragment receives only the feed id, under the key feed_id.
                    bundle.putString("feed_id", list_posts.get(getPosition()).getFeedId());
                    commentsFragment.setArguments(bundle);
                    GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), commentsFragment, "", R.id.flContainer, false, true, 3).commit();
                }
            });

        }
    }

    /**
     * Toggles a like on the server and, once it is accepted, flips is_liked and moves the count by
     * one in the local post, then rebinds all rows so the colour and count refresh. Callers may
     * show progressWheel and hide tvClaps first; every outcome here restores both.
     */
    private void callLikesApi(String feed_id, final int position, final ProgressWheel progressWheel, final TextView tvClaps) {

        // Offline, no request is made and the spinner is undone at once, with the same network
        // error that a failed call shows.
        if (GeneralFunctions.isOnline(cntxt)) {

            // Sends the current user's id with the feed id; enqueue runs asynchronously and
            // Retrofit on Android delivers the callbacks on the main thread.
            Call<PojoLikePost> call = RestClient.get().apiPostLike(ApplicationGlobal.user_id, feed_id);
            call.enqueue(new Callback<PojoLikePost>() {
                @Override
                public void onResponse(Call<PojoLikePost> call, Response<PojoLikePost> response) {
                    // Restored before the body is checked, so a rejected or empty response still
                    // ends the spinner without changing the post.
                    progressWheel.setVisibility(View.GONE);
                    tvClaps.setVisibility(View.VISIBLE);
                    // A null body or a success value of 0 counts as a rejection and leaves the
                    // post unchanged.
                    if (response.body() != null && !response.body().getSuccess().equals(0)) {

                        // Example: is_liked "0" with likes "4" becomes "1" and "5"; "1" with "5"
                        // goes back to "0" and "4". Any other is_liked value changes nothing, and
                        // likes has to parse as an int.
                        if (list_posts.get(position).getIs_liked().equals("0")) {
                            list_posts.get(position).setIs_liked("1");
                            int likes_count = Integer.parseInt(list_posts.get(position).getLikes());
                            likes_count++;
                            list_posts.get(position).setLikes(String.valueOf(likes_count));
                        } else if (list_posts.get(position).getIs_liked().equals("1")) {
                            list_posts.get(position).setIs_liked("0");
                            int likes_count = Integer.parseInt(list_posts.get(position).getLikes());
                            likes_count--;
                            list_posts.get(position).setLikes(String.valueOf(likes_count));
                        }
                        // Rebinds every row, not only this position, so the new background colour
                        // and count appear.
                        notifyDataSetChanged();

                    }
                }

                @Override
                public void onFailure(Call<PojoLikePost> call, Throwable t) {
                    // Network failure: the count comes back and the error shows on the activity's
                    // root view.
                    progressWheel.setVisibility(View.GONE);
                    tvClaps.setVisibility(View.VISIBLE);
                    GeneralFunctions.showNetworkError(activity.getWindow().getDecorView().getRootView());
                }
            });


        } else {
            progressWheel.setVisibility(View.GONE);
            tvClaps.setVisibility(View.VISIBLE);
            GeneralFunctions.showNetworkError(activity.getWindow().getDecorView().getRootView());
        }
    }




    /**
     * Context.getDrawable(int) needs API 21, hence the Lollipop requirement. Each bind redoes the
     * whole row in order: reset, name, counts, like colour, avatar, media by orientation and
     * status, listeners, then both timestamps.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolderTitle vH =  (ViewHolderTitle) holder;

        // Holders are recycled, so a row left on its video panel returns to the feed panel and the
        // second landscape image is hidden before anything else is set.
        vH.relFeeds.setVisibility(View.VISIBLE);
        vH.relVideo.setVisibility(View.GONE);
        vH.imgFeed1.setVisibility(View.GONE);

        // A non-empty username wins; otherwise first and last name are joined by a space and
        // capitalised, so "first last" shows as "First last", since only the first letter changes.
        if (list_posts.get(position).getUsername() != null && !list_posts.get(position).getUsername().equals("")) {
            name = list_posts.get(position).getUsername();
        } else
            name = capitalize(list_posts.get(position).getFirstName() + " " + list_posts.get(position).getLastName());


        vH.tvName.setText(name);
        vH.tvName1.setText(name);
        // The title goes through the same capitalize, so it has to be non-empty.
        String title = capitalize(list_posts.get(position).getFeedTitle());
        vH.tvTitle.setText(title);
        vH.tvComments.setText(list_posts.get(position).getComments());
        // Like and comment counts are shown as the raw strings from the post.
        vH.tvClaps.setText(list_posts.get(position).getLikes());
        vH.tvTime1.setText(list_posts.get(position).getTime());



        // Exactly "0" means not liked and gets the grey button; any other value gets orange.
        if (list_posts.get(position).getIs_liked().equals("0"))
            vH.relativeLikes.setBackground(cntxt.getDrawable(R.drawable.custom_background_btn_grey));
        else
            vH.relativeLikes.setBackground(cntxt.getDrawable(R.drawable.custom_background_btn_orange));

        // An avatar name containing PLED_DB goes through the thumbnail base URL with a fixed
        // suffix; any other non-empty value is parsed as a complete URI. Both profile views get
        // the same image.
        if (list_posts.get(position).getUserPic() != null) {
            String img = list_posts.get(position).getUserPic();
            if (!img.isEmpty()) {
                if (img.contains("PLED_DB"))
                {
                    vH.imgProfile.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_posts.get(position).getUserPic() + "&w=300&300"));
                    vH.imgProfile1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_posts.get(position).getUserPic() + "&w=300&300"));}
                else {
                    Uri imageUri = Uri.parse(img);
                    vH.imgProfile.setImageURI(imageUri);
                    vH.imgProfile1.setImageURI(imageUri);
                }
            }
        }


        // Media is laid out only when an orientation is present. "0" selects the layout built on
        // imgFeed and the ivPlayL/ivBitmapL overlays; any other value takes the portrait branch.
        if (list_posts.get(position).getFeed_orientation() != null) {

            // Final copies so the branches below can read them. Whether each media item is an
            // image or a video is decided by the PLED_DB_IMAGE or PLED_DB_VIDEO marker inside its
            // name.
            final String finalImage = list_posts.get(position).getFeedImage();



            final String finalImage1 = list_posts.get(position).getFeedImage1();
            // A pending pledge shows the pending sticker; the statuses below replace it.
            vH.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_pending));

            if (list_posts.get(position).getFeed_orientation().equals("0"))
            {

                vH.imgFeed.setVisibility(View.VISIBLE);


                // The first media name decides image or video; a name with neither marker leaves
                // imgFeed without a new image.
                if (list_posts.get(position).getFeedImage().contains("PLED_DB_IMAGE")) {
                    if (list_posts.get(position).getFeedImage() != null) {
                        vH.imgFeed.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + finalImage + "&w=650&550"));
                    }
                    // The image case shows no play overlay and hides linearLayout, which only the
                    // portrait branch shows.
                    vH.linearLayout.setVisibility(View.GONE);
                    vH.ivPlayL1.setVisibility(View.GONE);
                    vH.ivPlayL.setVisibility(View.GONE);
                    vH.ivBitmapL.setVisibility(View.GONE);
                    vH.ivBitmapL1.setVisibility(View.GONE);

                    // Status is compared with achieved, failed and neglected. Any other value
                    // keeps the pending sticker. Only achieved shows the second (achievement) media.
                    if (list_posts.get(position).getStatus().equals("achieved")) {
                        // Only the achieved status shows the second media: an image is loaded
                        // directly, a video shows its own thumbnail with ivPlayL1 over it. A
                        // second name with neither marker leaves the sticker on pending.
                        if (list_posts.get(position).getFeedImage1().contains("PLED_DB_IMAGE")) {
                            vH.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_achieved));
                            vH.imgFeed1.setVisibility(View.VISIBLE);
                            vH.imgFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + finalImage1 + "&w=650&550"));
                        }
                        else if (list_posts.get(position).getFeedImage1().contains("PLED_DB_VIDEO")) {
                            vH.ivPlayL1.setVisibility(View.VISIBLE);
                            vH.ivBitmapL1.setVisibility(View.GONE);
                            vH.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_achieved));
                            vH.imgFeed1.setVisibility(View.VISIBLE);
                            vH.imgFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_posts.get(position).getThumbnailImage1() + "&w=650&550"));
                        }
                    } else if (list_posts.get(position).getStatus().equals("failed")){
                        // Failed and neglected only swap the sticker and hide the second slot.
                        vH.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_failed));
                        vH.imgFeed1.setVisibility(View.GONE);

                    }else if (list_posts.get(position).getStatus().equals("neglected")){
                        vH.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_neglected_big));
                        vH.imgFeed1.setVisibility(View.GONE);
                    }

                } else if (list_posts.get(position).getFeedImage().contains("PLED_DB_VIDEO")) {

                    String raw_image = WebConstants.IMAGE_BASE_URL + finalImage;
                    String finalRaw_image = WebConstants.IMAGE_BASE_URL + finalImage1;


                    // Video first media: imgFeed shows the separate thumbnail with ivPlayL over
                    // it, and tapping ivPlayL streams the full file.
                    vH.linearLayout.setVisibility(View.GONE);
                    vH.imgFeed.setVisibility(View.VISIBLE);
                    vH.imgFeed1.setVisibility(View.GONE);
                    vH.ivPlayL.setVisibility(View.VISIBLE);
                    vH.ivBitmapL.setVisibility(View.GONE);
                    vH.imgFeed.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_posts.get(position).getThumbnailImage() + "&w=650&550"));

                    // Unlike the image branch, the achieved sticker is set further down whatever
                    // the second media turns out to be.
                    if (list_posts.get(position).getStatus().equals("achieved"))
                    {

                        if(list_posts.get(position).getFeedImage1().contains("PLED_DB_VIDEO")){
                            vH.ivPlayL1.setVisibility(View.VISIBLE);
                            vH.ivBitmapL1.setVisibility(View.GONE);
                            vH.imgFeed1.setVisibility(View.VISIBLE);
                            vH.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_achieved));
                            vH.imgFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_posts.get(position).getThumbnailImage1()));
                        }else if (list_posts.get(position).getFeedImage1().contains("PLED_DB_IMAGE")) {
                            vH.imgFeed1.setVisibility(View.VISIBLE);
                            vH.imgFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_posts.get(position).getFeedImage1() + "&w=650&550"));
                        }
                        vH.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_achieved));



                    } else if (list_posts.get(position).getStatus().equals("failed")) {
                        // Failed or neglected also hide the second slot's overlays, which an
                        // earlier bind of this recycled holder may have shown.
                        vH.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_failed));
                        vH.ivPlayL1.setVisibility(View.GONE);
                        vH.ivBitmapL1.setVisibility(View.GONE);
                        vH.imgFeed1.setVisibility(View.GONE);


                    } else if (list_posts.get(position).getStatus().equals("neglected")) {
                        vH.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_neglected_big));
                        vH.ivPlayL1.setVisibility(View.GONE);
                        vH.ivBitmapL1.setVisibility(View.GONE);
                        vH.imgFeed1.setVisibility(View.GONE);

                    }


                }
            } else { //for portrait mode
                // Portrait: every landscape overlay is hidden and imgFeed is made INVISIBLE, which
                // still keeps its space in the layout, while the portrait views take over; the
                // second portrait slot starts hidden.
                vH.ivPlayL1.setVisibility(View.GONE);
                vH.ivPlayL.setVisibility(View.GONE);
                vH.ivBitmapL.setVisibility(View.GONE);
                vH.ivBitmapL1.setVisibility(View.GONE);
                vH.linearLayout.setVisibility(View.VISIBLE);
                vH.imgFeed.setVisibility(View.INVISIBLE);
                vH.imgFeed1.setVisibility(View.GONE);
                vH.imgPortFeed.setVisibility(View.VISIBLE);
                vH.imgPortFeed1.setVisibility(View.GONE);
                final String raw_image = WebConstants.IMAGE_BASE_URL + finalImage;
                final String finalRaw_image = WebConstants.IMAGE_BASE_URL + finalImage1;

                if (finalImage.contains("PLED_DB_IMAGE")) {

                    vH.ivPlayP1.setVisibility(View.GONE);
                    vH.ivPlayP.setVisibility(View.GONE);
                    vH.ivBitmapP.setVisibility(View.GONE);
                    vH.ivBitmapP1.setVisibility(View.GONE);
                    // For an image, relPort starts hidden and only the achieved status shows it.
                    vH.relPort.setVisibility(View.GONE);
                    if (list_posts.get(position).getFeedImage() != null) {
                        vH.imgPortFeed.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_posts.get(position).getFeedImage() + "&w=650&550"));
                    }


                    // Achieved shows relPort with the second media, either the image itself or a
                    // video thumbnail under ivPlayP1, plus the achieved sticker.
                    if (list_posts.get(position).getStatus().equals("achieved")) {
                        vH.relPort.setVisibility(View.VISIBLE);


                        if (list_posts.get(position).getFeedImage1().contains("PLED_DB_IMAGE")) {
                            vH.imgPortFeed1.setVisibility(View.VISIBLE);
                            vH.imgPortFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_posts.get(position).getFeedImage1() + "&w=650&550"));

                        } else if(list_posts.get(position).getFeedImage1().contains("PLED_DB_VIDEO")){
                            vH.ivPlayP1.setVisibility(View.VISIBLE);
                            vH.ivBitmapP1.setVisibility(View.GONE);
                            vH.imgPortFeed1.setVisibility(View.VISIBLE);
                            vH.imgPortFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_posts.get(position).getThumbnailImage1() + "&w=650&550"));
                        }

                        vH.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_achieved));



                    } else if (list_posts.get(position).getStatus().equals("failed")) {
                        vH.relPort.setVisibility(View.GONE);
                        vH.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_failed));
                        vH.imgPortFeed1.setVisibility(View.GONE);

                    } else if (list_posts.get(position).getStatus().equals("neglected")) {
                        vH.relPort.setVisibility(View.GONE);
                        vH.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_neglected_big));
                        vH.imgPortFeed1.setVisibility(View.GONE);

                    }

                } else if (list_posts.get(position).getFeedImage().contains("PLED_DB_VIDEO")) {

                    // A video first media shows relPort from the start; failed and neglected hide
                    // it again, and any other status leaves it shown.
                    vH.ivPlayP.setVisibility(View.VISIBLE);
                    vH.ivBitmapP.setVisibility(View.GONE);
                    vH.imgPortFeed.setVisibility(View.VISIBLE);
                    vH.imgPortFeed1.setVisibility(View.GONE);
                    vH.relPort.setVisibility(View.VISIBLE);
                    vH.imgPortFeed.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_posts.get(position).getThumbnailImage() + "&w=650&550"));

                    if (list_posts.get(position).getStatus().equals("achieved")) {

                        vH.relPort.setVisibility(View.VISIBLE);

                        if(list_posts.get(position).getFeedImage1().contains("PLED_DB_IMAGE")){
                            vH.imgPortFeed1.setVisibility(View.VISIBLE);
                            vH.imgPortFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_posts.get(position).getFeedImage1() + "&w=650&550"));

                        } else if (list_posts.get(position).getFeedImage1().contains("PLED_DB_VIDEO")) {
                            vH.ivPlayP1.setVisibility(View.VISIBLE);
                            vH.ivBitmapP1.setVisibility(View.GONE);
                            vH.imgPortFeed1.setVisibility(View.VISIBLE);
                            vH.imgPortFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_posts.get(position).getThumbnailImage1() + "&w=650&550"));
                        }

                        vH.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_achieved));


                    } else if (list_posts.get(position).getStatus().equals("failed")) {

                        vH.relPort.setVisibility(View.GONE);
                        vH.imgPortFeed1.setVisibility(View.GONE);
                        vH.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_failed));

                    } else if (list_posts.get(position).getStatus().equals("neglected")) {
                        vH.relPort.setVisibility(View.GONE);
                        vH.imgPortFeed1.setVisibility(View.GONE);
                        vH.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_neglected_big));
                    }

                }
            }
        }

        // Returns the row from the video panel to the feed panel, hides the replay controls and
        // frees the orientation that the video locked.
        vH.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                vH.relFeeds.setVisibility(View.VISIBLE);
                vH.relVideo.setVisibility(View.GONE);
                vH.ivBack.setVisibility(View.GONE);
                vH.ivReload.setVisibility(View.GONE);
                vH.progressBar.setVisibility(View.GONE);


            }
        });


        // Tapping either name area opens OtherUsersActivity with the whole post serialised to JSON
        // under user_details, sliding it in from the right.
        vH.viewName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(cntxt, OtherUsersActivity.class);
                i.putExtra("user_details", new Gson().toJson(list_posts.get(position)));
                cntxt.startActivity(i);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
            }
        });

        // Second name area, same action as the first.
        vH.viewName1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(cntxt, OtherUsersActivity.class);
                i.putExtra("user_details", new Gson().toJson(list_posts.get(position)));
                cntxt.startActivity(i);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
            }
        });

        // Offers Share or Report for this post through a two-button dialog.
        vH.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is taken at tap time while the row is laid out; a view with zero
                // width or height would make createBitmap throw.
                bitmap = getBitmapFromView(vH.relativeLayout);
                AlertDialog.Builder builder = new AlertDialog.Builder(cntxt);
                builder.setMessage("You want to Share or Report this post?");
                builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The tapped pledge's own time, as the bind shows it: "Jul 09, yyyy at 14:05".
                        String[] t = list_posts.get(position).getTime().split("[- :]");
                        // The time must split into at least five parts, or indexing t throws
                        // ArrayIndexOutOfBoundsException.
                        share = "Goal: " + list_posts.get(position).getFeedTitle() + "\n" + "Achivement Date: " + monthName(t[1]) + " " + t[2] + ", " + t[0] + " at " + t[3] + ":" + t[4] + " \n ...via Pledgr";
                        feedImage = Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL +list_posts.get(position).getFeedImage() + "&w=650&550");
                        feedImage1 = null;
                        // feedImage1 was reset to null just above, so a post without a second
                        // media does not carry over the previous share's URI.
                        if(list_posts.get(position).getFeedImage1() != null && !list_posts.get(position).getFeedImage1().equals(""))
                            feedImage1 = Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL +list_posts.get(position).getFeedImage1() + "&w=650&550");
                        // The permission result is delivered later on the main thread, so
                        // registering the adapter with HomeActivity right after the request still
                        // happens before any result can arrive.
                        requestStoragePermission();
                        HomeActivity.setContext(AdapterPosts.this);
                    }
                });
                builder.setNegativeButton("Report", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Report opens FragmentReport with only the feed id under feed_id.
                        FragmentReport fragment = new FragmentReport();
                        String feed_id = list_posts.get(position).getFeedId();
                        Bundle b = new Bundle();
                        b.putString("feed_id", feed_id);
                        fragment.setArguments(b);
                        GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), fragment, "", R.id.flContainer, false, true, 3).commit();


                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        // Each media view uses DoubleClickListener: one tap opens FeedDetailFragment with the post
        // as JSON under feed_info, a double tap toggles the like. Unlike the like button, a double
        // tap does not show the spinner first, though callLikesApi still hides it.
        vH.ivBitmapL.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FeedDetailFragment feedDetailFragment = new FeedDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("feed_info", new Gson().toJson(list_posts.get(position)));
                feedDetailFragment.setArguments(bundle);
                GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), feedDetailFragment, "", R.id.flContainer, true, true, 3).commit();
            }

            @Override
            public void onDoubleClick(View v) {
                callLikesApi(list_posts.get(position).getFeedId(), position, vH.progressWheel, vH.tvClaps);
            }
        });

        // Same pair of actions for the first portrait overlay.
        vH.ivBitmapP.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FeedDetailFragment feedDetailFragment = new FeedDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("feed_info", new Gson().toJson(list_posts.get(position)));
                feedDetailFragment.setArguments(bundle);
                GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), feedDetailFragment, "", R.id.flContainer, true, true, 3).commit();
            }

            @Override
            public void onDoubleClick(View v) {
                callLikesApi(list_posts.get(position).getFeedId(), position, vH.progressWheel, vH.tvClaps);
            }
        });

        // Same pair of actions for the second landscape overlay.
        vH.ivBitmapL1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FeedDetailFragment feedDetailFragment = new FeedDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("feed_info", new Gson().toJson(list_posts.get(position)));
                feedDetailFragment.setArguments(bundle);
                GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), feedDetailFragment, "", R.id.flContainer, true, true, 3).commit();
            }

            @Override
            public void onDoubleClick(View v) {
                callLikesApi(list_posts.get(position).getFeedId(), position, vH.progressWheel, vH.tvClaps);
            }
        });

        // Same pair of actions for the second portrait overlay.
        vH.ivBitmapP1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FeedDetailFragment feedDetailFragment = new FeedDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("feed_info", new Gson().toJson(list_posts.get(position)));
                feedDetailFragment.setArguments(bundle);
                GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), feedDetailFragment, "", R.id.flContainer, true, true, 3).commit();
            }

            @Override
            public void onDoubleClick(View v) {
                callLikesApi(list_posts.get(position).getFeedId(), position, vH.progressWheel, vH.tvClaps);
            }
        });

        // A single tap on the landscape play overlay switches the row to its video panel, shows
        // the buffering spinner and streams the first media from IMAGE_BASE_URL, not the thumbnail
        // URL.
        vH.ivPlayL.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                vH.progressBar.setVisibility(View.VISIBLE);
                vH.relVideo.setVisibility(View.VISIBLE);
                vH.videoFeed.setVisibility(View.VISIBLE);
                vH.relFeeds.setVisibility(View.GONE);
                String strUrii = WebConstants.IMAGE_BASE_URL + list_posts.get(position).getFeedImage();
                playVideo(strUrii, vH.videoFeed,vH.progressBar,vH.ivBack,vH.ivReload,vH.tvTimer);

            }

            @Override
            public void onDoubleClick(View v) {
                callLikesApi(list_posts.get(position).getFeedId(), position, vH.progressWheel, vH.tvClaps);
            }
        });


         // Same as the landscape overlay, except playVideo runs before the spinner and panel are
         // made visible; all of this happens in one click handler, so the user sees the same
         // result.
         vH.ivPlayP.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                vH.videoFeed.setVisibility(View.VISIBLE);
                vH.relFeeds.setVisibility(View.GONE);
                String strUrii = WebConstants.IMAGE_BASE_URL+ list_posts.get(position).getFeedImage();
                playVideo(strUrii,vH.videoFeed,vH.progressBar,vH.ivBack,vH.ivReload,vH.tvTimer);
                vH.progressBar.setVisibility(View.VISIBLE);
                vH.relVideo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDoubleClick(View v) {
                callLikesApi(list_posts.get(position).getFeedId(), position, vH.progressWheel, vH.tvClaps);
            }
        });

        // Second-slot play overlays stream getFeedImage1 instead of the first media.
        vH.ivPlayL1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                vH.videoFeed.setVisibility(View.VISIBLE);
                vH.relFeeds.setVisibility(View.GONE);
                String strUrii = WebConstants.IMAGE_BASE_URL+ list_posts.get(position).getFeedImage1();
                playVideo(strUrii, vH.videoFeed,vH.progressBar,vH.ivBack,vH.ivReload,vH.tvTimer);
                vH.progressBar.setVisibility(View.VISIBLE);
                vH.relVideo.setVisibility(View.VISIBLE);

            }
            @Override
            public void onDoubleClick(View v) {
                callLikesApi(list_posts.get(position).getFeedId(), position, vH.progressWheel, vH.tvClaps);
            }
        });

        vH.ivPlayP1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                vH.videoFeed.setVisibility(View.VISIBLE);
                vH.relFeeds.setVisibility(View.GONE);
                String strUrii = WebConstants.IMAGE_BASE_URL+ list_posts.get(position).getFeedImage1();
                playVideo(strUrii, vH.videoFeed,vH.progressBar,vH.ivBack,vH.ivReload,vH.tvTimer);
                vH.progressBar.setVisibility(View.VISIBLE);
                vH.relVideo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDoubleClick(View v) {
                callLikesApi(list_posts.get(position).getFeedId(), position, vH.progressWheel, vH.tvClaps);
            }
        });


        // Media image views repeat the same single-tap detail and double-tap like actions as the
        // overlays.
        vH.imgFeed.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FeedDetailFragment feedDetailFragment = new FeedDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("feed_info", new Gson().toJson(list_posts.get(position)));
                feedDetailFragment.setArguments(bundle);

                GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), feedDetailFragment, "", R.id.flContainer, true, true, 3).commit();
            }

            @Override
            public void onDoubleClick(View v) {
                callLikesApi(list_posts.get(position).getFeedId(), position, vH.progressWheel, vH.tvClaps);
            }
        });

        vH.imgFeed1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FeedDetailFragment feedDetailFragment = new FeedDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("feed_info", new Gson().toJson(list_posts.get(position)));
                feedDetailFragment.setArguments(bundle);
                GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), feedDetailFragment, "", R.id.flContainer, true, true, 3).commit();
            }

            @Override
            public void onDoubleClick(View v) {
                callLikesApi(list_posts.get(position).getFeedId(), position, vH.progressWheel, vH.tvClaps);
            }
        });


        vH.imgPortFeed.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FeedDetailFragment feedDetailFragment = new FeedDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("feed_info", new Gson().toJson(list_posts.get(position)));
                feedDetailFragment.setArguments(bundle);
                GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), feedDetailFragment, "", R.id.flContainer, true, true, 3).commit();
            }

            @Override
            public void onDoubleClick(View v) {
                callLikesApi(list_posts.get(position).getFeedId(), position, vH.progressWheel, vH.tvClaps);
            }
        });

        vH.imgPortFeed1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FeedDetailFragment feedDetailFragment = new FeedDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("feed_info", new Gson().toJson(list_posts.get(position)));
                feedDetailFragment.setArguments(bundle);
                GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), feedDetailFragment, "", R.id.flContainer, true, true, 3).commit();
            }

            @Override
            public void onDoubleClick(View v) {
                callLikesApi(list_posts.get(position).getFeedId(), position, vH.progressWheel, vH.tvClaps);
            }
        });

        // The like button swaps the count for the spinner before calling; callLikesApi puts them
        // back on every path.
        vH.relativeLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vH.progressWheel.setVisibility(View.VISIBLE);
                vH.tvClaps.setVisibility(View.INVISIBLE);
                callLikesApi(list_posts.get(position).getFeedId(), position, vH.progressWheel, vH.tvClaps);

            }
        });




         /*code to get the date and time of the posts made*/

        String time = list_posts.get(position).getTime();
        // Feed time becomes tvTime1 as day, month name and year, e.g. day 09 and month 07 give "09
        // Jul, yyyy". It needs a space between date and clock and a year-month-day date, or
        // nextToken throws NoSuchElementException.
        String time1 = list_posts.get(position).getFeedTime();

        StringTokenizer tokens1 = new StringTokenizer(time1, " ");
        String DateMonth1 = tokens1.nextToken();
        String TimeMinutes1 = tokens1.nextToken();

        StringTokenizer tokenizer11 = new StringTokenizer(DateMonth1, "-");
        String yy1 = tokenizer11.nextToken();
        String mm1 = tokenizer11.nextToken();
        String dd1 = tokenizer11.nextToken();
        String achivDate1 = dd1 + " " + monthName(mm1) + ", " + yy1;
        vH.tvTime1.setText(achivDate1);




        /*code to get the date and time of the posts made*/
        StringTokenizer tokens = new StringTokenizer(time, " ");
        // The post time is split the same way, then its clock into hour and minute for tvTime.
        String DateMonth = tokens.nextToken();
        String TimeMinutes = tokens.nextToken();

        StringTokenizer tokenizer = new StringTokenizer(DateMonth, "-");
        String yy = tokenizer.nextToken();
        String mm = tokenizer.nextToken();
        String dd = tokenizer.nextToken();

        StringTokenizer tokenizer1 = new StringTokenizer(TimeMinutes, ":");
        String hh = tokenizer1.nextToken();
        String min = tokenizer1.nextToken();

        // These fields are rewritten on every bind. Month 07, day 09 and clock 14:05 give
        // "Jul 09, yyyy" and "14:05", month first and still on the 24-hour clock.
        achivDate = monthName(mm) + " " + dd + ", " + yy;
        achivTime = hh + ":" + min;

        // parseInt accepts leading zeros, so "05" becomes 5.
        int hour = Integer.parseInt(hh);
        int minute = Integer.parseInt(min);

        String timeSet;
        // 24-hour to 12-hour: 14 gives 2 PM, 0 gives 12 AM, 12 stays 12 PM, and 1 to 11 stay AM.
        if (hour > 12) {
            hour = hour - 12;

            timeSet = "PM";
        } else if (hour == 0) {
            hour = hour + 12;
            timeSet = "AM";
        } else if (hour == 12)

            timeSet = "PM";
        else
            timeSet = "AM";

        String minn;
        // Minutes are padded back to two digits but hours are not, so 14:05 ends as "2:05 PM".
        if (minute < 10)
            minn = "0" + minute;
        else
            minn = String.valueOf(minute);

        String aTime = new StringBuilder().append(hour).append(':')
                .append(minn).append(" ").append(timeSet).toString();
        // Example result: "Jul 09, yyyy at 2:05 PM".
        vH.tvTime.setText(achivDate + " at " + aTime);


    }



    @Override
    public int getItemCount() {
        // Counts the list currently held, so that list must not change size without a notify call.
        return list_posts.size();
    }

    /**
     * Streams a video into the row's VideoView and wires its reload button, buffering spinner,
     * countdown, orientation request and end-of-play controls. Listeners are set again on each
     * call, replacing those from the previous video in the same row.
     */
    private void playVideo(String strUrii, final VideoView videoFeed, final ProgressWheel progressBar, final ImageView ivBack, final ImageView ivReload,final TextView tvTimer) {

        // Only spaces are percent-encoded, e.g. "a b.mp4" becomes "a%20b.mp4"; other characters
        // pass through unchanged.
        final Uri videoURI = Uri.parse(strUrii.replaceAll(" ", "%20"));
        videoFeed.setVideoURI(videoURI);
        videoFeed.start();

        // Reload appears after completion; it hides the end-of-play controls and shows the spinner
        // while the stream buffers again.
        ivReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBack.setVisibility(View.GONE);
                ivReload.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // stopPlayback on completion released the player, so the URI must be set again
                // before start.
                videoFeed.setVideoURI(videoURI);
                videoFeed.start();
            }
        });


        // Runs once the stream is prepared, and again after each reload prepares a new player.
        videoFeed.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void  onPrepared(final MediaPlayer mp) {
                int time = videoFeed.getDuration();
                // Duration in milliseconds, cut to whole seconds, e.g. 125400 gives 125.
                long timee = Long.parseLong(String.valueOf(time))/1000;

                // Split into parts: 125 s gives hours 0, minutes 2, seconds 5; 3725 s gives 1, 2
                // and 5.
                long hours = timee / 3600;
                long minutes = (timee - (hours * 3600)) / 60;
                long seconds = timee - ((hours * 3600) + (minutes * 60));

                 /* Steps for set timer above the video view  */



                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    // counting belongs to this listener instance, and each prepare installs a
                    // fresh one, so each playback can start one countdown.
                    boolean counting;

                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {

                        // Buffering progress drives the spinner. It hides only when the stream
                        // reports 100 percent and shows again for any lower value. The countdown
                        // starts at the first 100 only, as the player keeps reporting it.
                        if (percent == 100) {
                            if (!counting) reverseTimer(seconds,tvTimer);
                            counting = true;
                            progressBar.setVisibility(View.GONE);
                        } else
                            progressBar.setVisibility(View.VISIBLE);
                        // Every buffering update reapplies the orientation from the video's size,
                        // so changeori runs many times per playback.
                        int h = mp.getVideoHeight();
                        int w = mp.getVideoWidth();
                        changeori(h,w,videoFeed);

                    }
                });

            }
        });


        videoFeed.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An error ends the spinner; returning false leaves the error unhandled here, so
                // VideoView falls back to its own error handling.
                progressBar.setVisibility(View.GONE);

                return false;
            }
        });


        videoFeed.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                // Releases the player and shows back and reload so the user can leave or replay;
                // the requested orientation stays until back is tapped.
                videoFeed.stopPlayback();
                ivBack.setVisibility(View.VISIBLE);
                ivReload.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Reads the video's dimensions into
     * <p>
     * 1. videoHeight
     * 2. videoWidth
     */
    private void getVideoAspectRatio(String image) {

        // extractMetadata returns null for a missing dimension, and parseInt then throws
        // NumberFormatException.
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(cntxt, Uri.parse(image));
        String height = metaRetriever.
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = metaRetriever.
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

        videoWidth = Integer.parseInt(width);
        videoHeight = Integer.parseInt(height);


    }

    /**
     * @return true if video is Landscaped
     * false if video is Potraited
     */
    private boolean isVideoLandscaped() {
        // Strictly wider means landscape: 1920 x 1080 gives true, a square or 0 x 0 gives false.
        if (videoWidth > videoHeight)
            return true;
        else
            return false;
    }


    /**
     * Turns the span between two dates into one coarse "N unit ago" string using the largest
     * non-zero unit, with fixed 30-day months and 365-day years.
     */
    public String printDifference(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long monthsInMilli = daysInMilli * 30;
        long yearInMilli = daysInMilli * 365;

        // Units are peeled off from largest to smallest by division and remainder; e.g. 90,000,000
        // ms is 0 years, 0 months, 1 day and 1 hour.
        long elapsedYears = different / yearInMilli;
        different = different % yearInMilli;

        long elapsedMonths = different / monthsInMilli;
        different = different % monthsInMilli;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        String PrintdayAgo = "";
        // Only the largest unit is reported and the word stays singular, so that example prints "1
        // day ago"; the year and month texts end in a space.
        if (elapsedYears > 0) {
            PrintdayAgo = (elapsedYears + " year ago ");
        } else if (elapsedMonths > 0) {
            PrintdayAgo = (elapsedMonths + " month ago ");

        } else if (elapsedDays > 0) {
            PrintdayAgo = (elapsedDays + " day ago");
        } else if (elapsedHours > 0) {
            PrintdayAgo = elapsedHours + " hour ago";
        } else if (elapsedMinutes > 0) {
            PrintdayAgo = elapsedMinutes + " minute ago";

        } else {
            PrintdayAgo = elapsedSeconds + " second ago";
        }


        return PrintdayAgo;
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE with request code 2 on every Share; the answer arrives
     * through the activity's permission callback, not here.
     */
    private void requestStoragePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }

    private boolean isReadStorageAllowed() {
        // Reports only whether READ_EXTERNAL_STORAGE is currently granted.
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }



    /**
     * Request code sent with the storage permission request; whatever handles the result has to
     * compare against this value.
     */
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE=2;

    private String capitalize(final String line) {
        // Upper-cases only the first character, e.g. "first last" gives "First last". line must be
        // non-null and non-empty, since charAt(0) on "" throws StringIndexOutOfBoundsException.
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    /**
     * Draws the view onto a new bitmap of the given size without painting a background first, so
     * pixels the view leaves untouched stay transparent. ARGB_8888 takes 4 bytes a pixel, e.g.
     * 1080 x 1920 needs about 8.3 MB.
     */
    public static Bitmap viewToBitmap(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Renders the view at its current laid-out size over its background or plain white, so the
     * result has no transparent gaps. Width and height must both be above 0, or createBitmap
     * throws IllegalArgumentException.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Maps a month number to its three-letter name, accepting 1 to 9 with or without a leading
     * zero and "10" to "12"; anything else, such as "13" or "00", gives an empty string.
     */
    public String monthName(String monthNumber) {
        String month = "";
        if (monthNumber.equals("01") || monthNumber.equals("1"))
            month = "Jan";
        else if (monthNumber.equals("02") || monthNumber.equals("2"))
            month = "Feb";
        else if (monthNumber.equals("03") || monthNumber.equals("3"))
            month = "Mar";
        else if (monthNumber.equals("04") || monthNumber.equals("4"))
            month = "Apr";
        else if (monthNumber.equals("05") || monthNumber.equals("5"))
            month = "May";
        else if (monthNumber.equals("06") || monthNumber.equals("6"))
            month = "Jun";
        else if (monthNumber.equals("07") || monthNumber.equals("7"))
            month = "Jul";
        else if (monthNumber.equals("08") || monthNumber.equals("8"))
            month = "Aug";
        else if (monthNumber.equals("09") || monthNumber.equals("9"))
            month = "Sep";
        else if (monthNumber.equals("10"))
            month = "Oct";
        else if (monthNumber.equals("11"))
            month = "Nov";
        else if (monthNumber.equals("12"))
            month = "Dec";
        return month;
    }

    /**
     * Counts down in the given text view once a second as minutes and seconds. The extra 1000 ms
     * matters because the first tick sees slightly under the total, e.g. Seconds 5 starts at 6000
     * ms and integer division still shows 00:05 first.
     */
    public void reverseTimer(long Seconds,final TextView tv){

        new CountDownTimer(Seconds* 1000+1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Hours are computed but left out of the text, so 3725 s remaining shows "02:05".
                int seconds = (int) (millisUntilFinished / 1000);
                int hours = seconds / (60 * 60);
                int tempMint = (seconds - (hours * 60 * 60));
                int minutes = tempMint / 60;
                seconds = tempMint - (minutes * 60);
                tv.setText(String.format("%02d", minutes)+":"+String.format("%02d", seconds));
            }

            public void onFinish() {
                // The last tick can stop above zero, since CountDownTimer skips a tick shorter
                // than the interval, so the finish writes 00:00 itself.
                tv.setText("00:00");
            }
        }.start();

    }

    /**
     * Requests portrait for a video taller than it is wide and landscape otherwise, squares
     * included, then calls start() on the view again. Because every buffering update calls it, the
     * same request repeats while the stream loads.
     */
    public void changeori(int h,int w,VideoView videoview)
    {
        if(h>w)
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoview.start();
        }

        else
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videoview.start();
        }



    }



}
