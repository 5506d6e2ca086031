/*
 * Shows a single feed post: it reads a feed id from the launching intent, fetches that post, then
 * fills in the header, the media, the status sticker, the dates, the comments list and the clapper
 * strip. Control runs onCreate, then init, then getFeed, whose asynchronous response stores the
 * post in feed and calls setData. setData attaches every click listener, starts the comments and
 * likes requests, and ends with time(). Liking goes through callLikeApi, which on success reloads
 * the likes strip. Video media get thumbnails from VideoThumbnail tasks created with this activity
 * as their OnThumbnailGenerated receiver.
 */
package com.elbedex.pledgr.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.adapters.AdapterComments;
import com.elbedex.pledgr.fragments.CommentsFragment;
import com.elbedex.pledgr.fragments.PlayVideoFragment;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.DoubleClickListener;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.OnThumbnailGenerated;
import com.elbedex.pledgr.utils.RefreshData;
import com.elbedex.pledgr.utils.VideoThumbnail;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.api.WebConstants;
import com.elbedex.pledgr.webservices.pojos.PojoComments;
import com.elbedex.pledgr.webservices.pojos.PojoCommentsGet;
import com.elbedex.pledgr.webservices.pojos.PojoFeeds;
import com.elbedex.pledgr.webservices.pojos.PojoLikePost;
import com.elbedex.pledgr.webservices.pojos.PojoLikes;
import com.elbedex.pledgr.webservices.pojos.PojoLikesGet;
import com.elbedex.pledgr.webservices.pojos.PojoParticularFeed;
import com.elbedex.pledgr.webservices.pojos.PojoParticularFeedGet;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements OnThumbnailGenerated so each VideoThumbnail task can be given this activity together
 * with the ImageView its bitmap belongs in.
 */
public class ParticularFeed extends AppCompatActivity implements OnThumbnailGenerated {
    /**
     * Shared blocking dialog: getFeed and callGetCommentsApi each show it before enqueuing and
     * dismiss it in both of their callbacks.
     */
    Dialog mProgressDialog;
    SimpleDraweeView imgPost;
    SimpleDraweeView imgPost1;
    SimpleDraweeView imgProfile;
    ImageView imgStatus;
    ProgressWheel progressWheel;
    String curDateTimee;
    String name;
    Button btnBack;
    Button btnComments;
    ImageButton btnShare;
    Button btnLike;
    String differentDateTime;
    AdapterComments adapterComments;
    /**
     * Post returned by the particular-feed call. It is null until getFeed succeeds, and setData,
     * time and all the click listeners read it.
     */
    PojoParticularFeedGet feed;
    String strComment;
    /**
     * Replaced as a whole by each comments response; the adapter receives the new list through
     * notifyAdapter.
     */
    List<PojoComments> commentsList;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * Share-text parts written by time(), formatted as "Mon dd,yyyy" and "hh:mm".
     */
    String achivDate, achivTime;
    /**
     * Id of the post on screen, taken from the "feed_id" intent extra. It stays null when the
     * intent has no extras and is sent unchanged to the feed, like, likes and comments calls.
     */
    String feed_id;
    RelativeLayout relativeLikes;
    SimpleDraweeView imgLike, imgLike1, imgPortFeed, imgPortFeed1;
    TextView tvTitle, tvTime, tvName, tvComments, tvLikes, tvTime1, tvMoreLikes, tvClapped;
    List<PojoFeeds> list = new ArrayList<>();
    List<PojoLikes> likesList = new ArrayList<>();
    ImageView ivPlayL, ivPlayP, ivBitmapP, ivBitmapL, ivPlayL1, ivPlayP1, ivBitmapP1, ivBitmapL1;
    LinearLayout linearLayout;
    RelativeLayout relImagesLL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        init();
    }

    /**
     * Binds every view, reads the feed id, starts loading the post and sets up the empty comments
     * list. No listeners are attached here; setData attaches them once the post has loaded.
     */
    private void init() {
        tvTitle = findViewById(R.id.tvTitle);
        tvName = findViewById(R.id.tvName);
        tvComments = findViewById(R.id.tvComments);
        tvLikes = findViewById(R.id.tvClaps);
        tvTime = findViewById(R.id.tvTime);
        tvTime1 = findViewById(R.id.tvTime1);
        tvMoreLikes = findViewById(R.id.tvmoreLikes);
        tvClapped = findViewById(R.id.tvClapped);
        imgPost = findViewById(R.id.imgPosts);
        imgPost1 = findViewById(R.id.imgAcheived);
        imgProfile = findViewById(R.id.imgProfile);
        imgStatus = findViewById(R.id.imgStatus);
        imgLike = findViewById(R.id.imgLike);
        imgLike1 = findViewById(R.id.imgLike1);
        imgPortFeed = findViewById(R.id.imgPortPosts);
        imgPortFeed1 = findViewById(R.id.imgPortAchieved);
        ivPlayL = findViewById(R.id.ivPlayL);
        ivPlayP = findViewById(R.id.ivPlayP);
        ivBitmapL = findViewById(R.id.ivBitmapL);
        ivBitmapP = findViewById(R.id.ivBitmapP);
        ivPlayL1 = findViewById(R.id.ivPlayL1);
        ivPlayP1 = findViewById(R.id.ivPlayP1);
        ivBitmapL1 = findViewById(R.id.ivBitmapL1);
        ivBitmapP1 = findViewById(R.id.ivBitmapP1);
        btnBack = findViewById(R.id.btnBack);
        btnShare = findViewById(R.id.btnShare);
        btnLike = findViewById(R.id.btnLike);
        btnComments = findViewById(R.id.btnComments);
        progressWheel = findViewById(R.id.progress_wheel);
        relativeLikes = findViewById(R.id.relativeLikes);
        // Built once here and reused by every call that shows a loading dialog.
        mProgressDialog = GeneralFunctions.createProgressDialog(this);
        recyclerView = findViewById(R.id.recyclerComments);
        linearLayout = findViewById(R.id.linearLayout);
        relImagesLL = findViewById(R.id.relImagesLL);
        // The id must be read before getFeed() runs, because the request is built with it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            feed_id = bundle.getString("feed_id");
        }
        // The request is asynchronous, so the adapter set up below already exists by the time the
        // response reaches setData and callGetCommentsApi.
        getFeed();

        // Starts empty; comments appear once the response from callGetCommentsApi arrives.
        commentsList = new ArrayList<>();
        adapterComments = new AdapterComments(ParticularFeed.this, commentsList, feed_id);
        layoutManager = new LinearLayoutManager(ParticularFeed.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterComments);
    }

    private void getFeed() {
        // When offline, no request is made and the network error view is shown instead.
        if (GeneralFunctions.isOnline(ParticularFeed.this)) {
            mProgressDialog.show();
            // The request carries both the current user id and the post id.
            Call<PojoParticularFeed> call = RestClient.get().apiPArticularFeed(ApplicationGlobal.user_id, feed_id);
            call.enqueue(new retrofit2.Callback<PojoParticularFeed>() {
                @Override
                public void onResponse(Call<PojoParticularFeed> call, Response<PojoParticularFeed> response) {
                    mProgressDialog.dismiss();
                    // An unsuccessful response, or one without data, leaves feed null and the
                    // screen unfilled. setData never runs, so no listeners are attached.
                    if (response.isSuccessful() && response.body().getData() != null) {
                        feed = response.body().getData();
                        setData();
                    }

                }

                @Override
                public void onFailure(Call<PojoParticularFeed> call, Throwable t) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView()); // show error screen
                }
            });
        } else {
            // show network error
            GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView()); // show error screen
        }

    }

    /**
     * Fills the whole screen from feed, so it must run only after feed is set. Media type comes
     * from two markers in the stored names. Names containing "PLED_DB_IMAGE" load as images
     * through the thumbnail base URL with width and height parameters. Names containing
     * "PLED_DB_VIDEO" get a play icon and a thumbnail generated from the plain base URL. The
     * status string then picks the sticker and decides whether the second media item and the date
     * row are shown.
     */
    private void setData() {
        // The stored picture name is appended to the thumbnail base and followed by a 100x100 size
        // request, giving base + name + "&w=100&h=100".
        Uri profileUri = Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getUserPic() + "&w=100&h=100");
        imgProfile.setImageURI(profileUri);
        // An empty or missing username falls back to first and last name. For example, first "abc"
        // and last "def" give "Abc def", because capitalize raises only the first character.
        if (feed.getUsername() != null && !feed.getUsername().equals("")) {
            name = feed.getUsername();
        } else {
            name = capitalize(feed.getFirstName() + " " + feed.getLastName());
        }
        tvName.setText(name);
        String title = capitalize(feed.getFeedTitle());
        tvTitle.setText(title);
        tvLikes.setText(feed.getLikes());
        tvComments.setText(feed.getComments());
        // Default load at 650x550; the orientation "0" image branch below reloads imgPost at
        // 700x600.
        imgPost.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage() + "&w=650&h=550"));

        // A null orientation skips all media and status setup, leaving the layout defaults in
        // place.
        if (feed.getFeed_orientation() != null) {
            // Orientation "0" uses the single imgPost area and hides linearLayout. Any other value
            // hides imgPost with INVISIBLE, so it keeps its space, and shows linearLayout with the
            // imgPortFeed views.
            if (feed.getFeed_orientation().equals("0")) {
                linearLayout.setVisibility(View.GONE);
                imgPost.setVisibility(View.VISIBLE);
                // A name with neither marker shows no main media and skips the status setup
                // entirely.
                if (feed.getFeedImage().contains("PLED_DB_IMAGE")) {
                    ivPlayL.setVisibility(View.GONE);
                    ivBitmapL.setVisibility(View.GONE);
                    imgPost.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage() + "&w=700&h=600"));
                    // Only "achieved" reveals the second media item and keeps the date row.
                    // "failed" and "neglected" hide the second media and show their own sticker.
                    // Any other status counts as pending and hides both.
                    if (feed.getStatus().equals("achieved")) {
                        imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_achieved));
                        if (feed.getFeedImage1().contains("PLED_DB_IMAGE")) {
                            imgPost1.setVisibility(View.VISIBLE);
                            imgPost1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage1() + "&w=700&h=600"));
                        } else if (feed.getFeedImage1().contains("PLED_DB_VIDEO")) {
                            ivPlayL1.setVisibility(View.VISIBLE);
                            ivBitmapL1.setVisibility(View.VISIBLE);
                            String image = WebConstants.IMAGE_BASE_URL + feed.getFeedImage1();
                            // The activity is passed both as the context and as the
                            // OnThumbnailGenerated receiver; the third argument is the view the
                            // bitmap ends up in.
                            VideoThumbnail asyncTask = new VideoThumbnail(ParticularFeed.this, ParticularFeed.this, ivBitmapL1);
                            asyncTask.execute(image);
                        }
                        tvTime.setVisibility(View.VISIBLE);

                    } else if (feed.getStatus().equals("failed")) {
                        imgPost1.setVisibility(View.GONE);
                        imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed));
                        tvTime.setVisibility(View.VISIBLE);

                    } else if (feed.getStatus().equals("neglected")) {
                        imgPost1.setVisibility(View.GONE);
                        imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_neglected_big));
                        tvTime.setVisibility(View.VISIBLE);

                    } else {
                        imgPost1.setVisibility(View.GONE);
                        imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.big_pending_sticker));
                        tvTime.setVisibility(View.GONE);
                    }
                } else if (feed.getFeedImage().contains("PLED_DB_VIDEO")) {
                    // For a main video in the imgPost layout, the play icon and thumbnail view
                    // appear, and the thumbnail task uses the full media URL.
                    ivPlayL.setVisibility(View.VISIBLE);
                    ivBitmapL.setVisibility(View.VISIBLE);
                    String image = WebConstants.IMAGE_BASE_URL + feed.getFeedImage();
                    VideoThumbnail asyncTask = new VideoThumbnail(ParticularFeed.this, ParticularFeed.this, ivBitmapL);
                    asyncTask.execute(image);
                    // Applies the same status rules as the image branch above, written as a switch
                    // on the status string.
                    switch (feed.getStatus()) {
                        case "achieved":
                            imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_achieved));
                            if (feed.getFeedImage1().contains("PLED_DB_IMAGE")) {
                                imgPost1.setVisibility(View.VISIBLE);
                                imgPost1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage1() + "&w=700&h=600"));
                            } else if (feed.getFeedImage1().contains("PLED_DB_VIDEO")) {
                                ivPlayL1.setVisibility(View.VISIBLE);
                                ivBitmapL1.setVisibility(View.VISIBLE);
                                String image1 = WebConstants.IMAGE_BASE_URL + feed.getFeedImage1();
                                VideoThumbnail asyncTask1 = new VideoThumbnail(ParticularFeed.this, ParticularFeed.this, ivBitmapL1);
                                asyncTask1.execute(image1);
                            }
                            tvTime.setVisibility(View.VISIBLE);

                            break;
                        case "failed":
                            imgPost1.setVisibility(View.GONE);
                            imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed));
                            tvTime.setVisibility(View.VISIBLE);

                            break;
                        case "neglected":
                            imgPost1.setVisibility(View.GONE);
                            imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_neglected_big));
                            tvTime.setVisibility(View.VISIBLE);

                            break;
                        default:
                            imgPost1.setVisibility(View.GONE);
                            imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.big_pending_sticker));
                            tvTime.setVisibility(View.GONE);
                            break;
                    }

                }
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                imgPost.setVisibility(View.INVISIBLE);
                // Unlike the orientation "0" path, the main image here goes into imgPortFeed and
                // is loaded only once, at 700x600.
                if (feed.getFeedImage().contains("PLED_DB_IMAGE")) {
                    imgPortFeed.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage() + "&w=700&h=600"));
                    switch (feed.getStatus()) {
                        case "achieved":
                            imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_achieved));
                            if (feed.getFeedImage1().contains("PLED_DB_IMAGE")) {
                                imgPortFeed1.setVisibility(View.VISIBLE);
                                imgPortFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage1() + "&w=700&h=600"));
                            } else if (feed.getFeedImage1().contains("PLED_DB_VIDEO")) {
                                ivBitmapP1.setVisibility(View.VISIBLE);
                                ivPlayP1.setVisibility(View.VISIBLE);
                                String image = WebConstants.IMAGE_BASE_URL + feed.getFeedImage1();
                                VideoThumbnail asyncTask = new VideoThumbnail(ParticularFeed.this, ParticularFeed.this, ivBitmapP1);
                                asyncTask.execute(image);
                            }
                            tvTime.setVisibility(View.VISIBLE);
                            // relImagesLL is shown only for "achieved", the one status that has a
                            // second media item in this layout.
                            relImagesLL.setVisibility(View.VISIBLE);
                            break;
                        case "failed":
                            imgPortFeed1.setVisibility(View.GONE);
                            imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed));
                            tvTime.setVisibility(View.VISIBLE);
                            relImagesLL.setVisibility(View.GONE);
                            break;
                        case "neglected":
                            imgPortFeed1.setVisibility(View.GONE);
                            imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_neglected_big));
                            tvTime.setVisibility(View.VISIBLE);
                            relImagesLL.setVisibility(View.GONE);
                            break;
                        default:
                            imgPortFeed1.setVisibility(View.GONE);
                            imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.big_pending_sticker));
                            tvTime.setVisibility(View.GONE);
                            relImagesLL.setVisibility(View.GONE);
                            break;
                    }


                } else if (feed.getFeedImage().contains("PLED_DB_VIDEO")) {
                    // For a main video in the linearLayout area, ivPlayP and ivBitmapP are shown,
                    // and the thumbnail is requested from the full media URL before the status
                    // switch runs.
                    ivPlayP.setVisibility(View.VISIBLE);
                    ivBitmapP.setVisibility(View.VISIBLE);
                    String image = WebConstants.IMAGE_BASE_URL + feed.getFeedImage();
                    VideoThumbnail asyncTask = new VideoThumbnail(ParticularFeed.this, ParticularFeed.this, ivBitmapP);
                    asyncTask.execute(image);
                    // Mirrors the status switch of the image branch.
                    switch (feed.getStatus()) {
                        case "achieved":
                            imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_achieved));
                            if (feed.getFeedImage1().contains("PLED_DB_IMAGE")) {
                                imgPortFeed1.setVisibility(View.VISIBLE);
                                imgPortFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage1() + "&w=700&h=600"));
                            } else if (feed.getFeedImage1().contains("PLED_DB_VIDEO")) {
                                ivBitmapP1.setVisibility(View.VISIBLE);
                                ivPlayP1.setVisibility(View.VISIBLE);
                                String image1 = WebConstants.IMAGE_BASE_URL + feed.getFeedImage1();
                                VideoThumbnail asyncTask1 = new VideoThumbnail(ParticularFeed.this, ParticularFeed.this, ivBitmapP1);
                                asyncTask1.execute(image1);
                            }
                            tvTime.setVisibility(View.VISIBLE);
                            relImagesLL.setVisibility(View.VISIBLE);
                            break;
                        case "failed":
                            imgPortFeed1.setVisibility(View.GONE);
                            imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed));
                            tvTime.setVisibility(View.VISIBLE);
                            relImagesLL.setVisibility(View.GONE);
                            break;
                        case "neglected":
                            imgPortFeed1.setVisibility(View.GONE);
                            imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_neglected_big));
                            tvTime.setVisibility(View.VISIBLE);
                            relImagesLL.setVisibility(View.GONE);
                            break;
                        default:
                            imgPortFeed1.setVisibility(View.GONE);
                            imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.big_pending_sticker));
                            tvTime.setVisibility(View.GONE);
                            relImagesLL.setVisibility(View.GONE);
                            break;
                    }


                }
            }
        }
        // Every listener from here on reads feed. They are registered only after getFeed's
        // response has set feed.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject is "Goal: <title>", a newline, then "Achivement Date: <date> at
                // <time>", built from the fields time() fills. The body is a fixed tag line.
                String share = "Goal: " + feed.getFeedTitle() + "" + "\n" + "Achivement Date: " + achivDate + " at " + achivTime;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, share);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "via Pledgr");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        // "+N" of the clapper strip opens everyone who clapped.
        tvMoreLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GeneralActivity is told what to show by the "intent_from" extra and which post
                // by "feed_id".
                Intent intent = new Intent(ParticularFeed.this, GeneralActivity.class);
                intent.putExtra("intent_from", "likes");
                intent.putExtra("feed_id", feed_id);
                startActivity(intent);
            }
        });
        // The like button, the clapped caption and the clapper strip all send the same like call.
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callLikeApi();
            }
        });
        tvClapped.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callLikeApi();
            }
        });
        // Comments and likes are requested only once the post itself has loaded, each as a
        // separate asynchronous call.
        callGetCommentsApi();
        callGetLikesApi();
        // The four play icons follow one pattern: the full media URL goes into a PlayVideoFragment
        // under "VideoURL", placed in R.id.flContainer. The P and L icons play getFeedImage(), and
        // the P1 and L1 icons play getFeedImage1().
        ivPlayP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUrii = WebConstants.IMAGE_BASE_URL + feed.getFeedImage();
                PlayVideoFragment fragment = new PlayVideoFragment();
                Bundle problemBundle = new Bundle();
                problemBundle.putString("VideoURL", strUrii);
                fragment.setArguments(problemBundle);
                // Every fragment in this activity is shown through this helper with the same flags
                // and the same container.
                FragmentTransaction fragmentTransaction = GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), fragment, "", R.id.flContainer, false, true, 3);
                fragmentTransaction.commit();
            }
        });
        ivPlayL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUrii = WebConstants.IMAGE_BASE_URL + feed.getFeedImage();
                PlayVideoFragment fragment = new PlayVideoFragment();
                Bundle problemBundle = new Bundle();
                problemBundle.putString("VideoURL", strUrii);
                fragment.setArguments(problemBundle);
                FragmentTransaction fragmentTransaction = GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), fragment, "", R.id.flContainer, false, true, 3);
                fragmentTransaction.commit();
            }
        });
        // This icon belongs to the second media item, so it plays getFeedImage1().
        ivPlayP1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUrii = WebConstants.IMAGE_BASE_URL + feed.getFeedImage1();
                PlayVideoFragment fragment = new PlayVideoFragment();
                Bundle problemBundle = new Bundle();
                problemBundle.putString("VideoURL", strUrii);
                fragment.setArguments(problemBundle);
                FragmentTransaction fragmentTransaction = GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), fragment, "", R.id.flContainer, false, true, 3);
                fragmentTransaction.commit();
            }
        });
        ivPlayL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUrii = WebConstants.IMAGE_BASE_URL + feed.getFeedImage1();
                PlayVideoFragment fragment = new PlayVideoFragment();
                Bundle problemBundle = new Bundle();
                problemBundle.putString("VideoURL", strUrii);
                fragment.setArguments(problemBundle);
                FragmentTransaction fragmentTransaction = GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), fragment, "", R.id.flContainer, false, true, 3);
                fragmentTransaction.commit();
            }
        });
        //handle double click
        imgPost.setOnClickListener(new DoubleClickListener() {

            // A single tap on the media does nothing; only a double tap claps.
            @Override
            public void onSingleClick(View v) {


            }

            @Override
            public void onDoubleClick(View v) {
                callLikeApi();
                // The RefreshData(1) event is posted right after the like request is enqueued, not
                // after its response arrives.
                EventBus.getDefault().post(new RefreshData(1));
            }
        });
        // The same double-tap clap is attached to each of the other three image views.
        imgPost1.setOnClickListener(new DoubleClickListener() {

            @Override
            public void onSingleClick(View v) {


            }

            @Override
            public void onDoubleClick(View v) {
                callLikeApi();
                EventBus.getDefault().post(new RefreshData(1));
            }
        });
        imgPortFeed.setOnClickListener(new DoubleClickListener() {

            @Override
            public void onSingleClick(View v) {

            }

            @Override
            public void onDoubleClick(View v) {
                callLikeApi();
                EventBus.getDefault().post(new RefreshData(1));
            }
        });
        imgPortFeed1.setOnClickListener(new DoubleClickListener() {

            @Override
            public void onSingleClick(View v) {

            }

            @Override
            public void onDoubleClick(View v) {
                callLikeApi();
                EventBus.getDefault().post(new RefreshData(1));
            }
        });
        relativeLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callLikeApi();
            }
        });
        btnComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens CommentsFragment for this post, passing the id read from feed rather than
                // the intent's feed_id.
                CommentsFragment fragment = new CommentsFragment();
                Bundle problemBundle = new Bundle();
                problemBundle.putString("feed_id", feed.getFeedId());
                fragment.setArguments(problemBundle);
                FragmentTransaction fragmentTransaction = GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), fragment, "", R.id.flContainer, false, true, 3);
                fragmentTransaction.commit();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes with a slide-out-to-the-right exit. overridePendingTransition is called
                // after finish() so that it applies to this exit.
                finish();
                overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right);
            }
        });
        // Runs last, after the listeners are attached, and fills both date rows and the share
        // fields.
        time();

    }


    /**
     * Parses two server timestamps, each a "yyyy-mm-dd" date and a "hh:mm..." time separated by a
     * space. getFeedTime() gives the tvTime row as "dd Mon,yyyy". getTime() gives tvTime1 and the
     * share fields as "Mon dd,yyyy at hh:mm". A value with fewer tokens makes nextToken() throw
     * NoSuchElementException.
     */
    private void time() {
        String time = feed.getTime();

        String time1 = feed.getFeedTime();
        StringTokenizer tokens1 = new StringTokenizer(time1, " ");
        String DateMonth1 = tokens1.nextToken();
        // The clock part of the feed time is skipped; only its date is shown.
        tokens1.nextToken();
        //date
        StringTokenizer tokenizer11 = new StringTokenizer(DateMonth1, "-");
        String yy1 = tokenizer11.nextToken();
        String mm1 = tokenizer11.nextToken();
        String dd1 = tokenizer11.nextToken();
        // For example, tokens yy, "03" and "07" give "07 Mar," followed by the year. An unknown
        // month yields an empty name, giving "07 ," followed by the year.
        String achivDate1 = dd1 + " " + monthName(mm1) + "," + yy1;
        tvTime.setText(achivDate1);

        //Achivment
        StringTokenizer tokens = new StringTokenizer(time, " ");
        String DateMonth = tokens.nextToken();
        String TimeMinutes = tokens.nextToken();
        //date
        StringTokenizer tokenizer = new StringTokenizer(DateMonth, "-");
        String yy = tokenizer.nextToken();
        String mm = tokenizer.nextToken();
        String dd = tokenizer.nextToken();
        // time
        StringTokenizer tokenizer1 = new StringTokenizer(TimeMinutes, ":");
        String hh = tokenizer1.nextToken();
        String min = tokenizer1.nextToken();

        // The order differs from tvTime: month first, as in "Mar 07," followed by the year.
        String achivDate = monthName(mm) + " " + dd + "," + yy;
        String achivTime = hh + ":" + min;
        // These fields feed the share text. They are only set here, at the end of setData(), so
        // they are filled before a tap on share can run.
        this.achivDate = achivDate;
        this.achivTime = achivTime;
        tvTime1.setText(achivDate + " at " + achivTime);
    }

    /**
     * Posts a clap by the current user on this post. A successful response only triggers
     * callGetLikesApi to redraw the strip, and an unsuccessful one is ignored. No progress dialog
     * is shown for this call.
     */
    private void callLikeApi() {
        if (GeneralFunctions.isOnline(ParticularFeed.this)) {
            Call<PojoLikePost> call = RestClient.get().apiPostLike(ApplicationGlobal.user_id, feed_id);
            call.enqueue(new retrofit2.Callback<PojoLikePost>() {
                @Override
                public void onResponse(Call<PojoLikePost> call, Response<PojoLikePost> response) {

                    if (response.isSuccessful()) {
                        callGetLikesApi();
                    }

                }

                @Override
                public void onFailure(Call<PojoLikePost> call, Throwable t) {
                    GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView()); // show error screen
                }
            });
        } else {
            // show network error
            GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView()); // show error screen
        }

    }

    //get Likes
    private void callGetLikesApi() {
        // Redraws the clapper strip from the likes list: at most two avatars, then a "+N" counter
        // for the rest.
        if (GeneralFunctions.isOnline(ParticularFeed.this)) {
            Call<PojoLikesGet> call = RestClient.get().apiGetLikes(feed_id);
            call.enqueue(new retrofit2.Callback<PojoLikesGet>() {
                @Override
                public void onResponse(Call<PojoLikesGet> call, Response<PojoLikesGet> response) {
                    // A null body, a success value equal to 0, or null data leaves the strip as it
                    // was.
                    if (response.body() != null && !response.body().getSuccess().equals(0)) {
                        if (response.body().getData() != null) {
                            // For an empty list, the first avatar is hidden and the caption
                            // invites the first clap.
                            if (response.body().getData().size() == 0) {
                                imgLike.setVisibility(View.GONE);
                                relativeLikes.setVisibility(View.VISIBLE);
                                tvClapped.setText("Be the first one to clap");
                            }
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                // Index 0 resets the strip by hiding the second avatar and the
                                // counter, so a shorter list after a reload does not keep the old
                                // ones.
                                if (i == 0) {
                                    tvMoreLikes.setVisibility(View.GONE);
                                    relativeLikes.setVisibility(View.INVISIBLE);
                                    imgLike.setVisibility(View.VISIBLE);
                                    tvClapped.setText("clapped for this");
                                    imgLike1.setVisibility(View.GONE);
                                    // Avatar names that carry the image marker go through the
                                    // sized thumbnail URL at 80x80; anything else is treated as a
                                    // complete URL.
                                    if (response.body().getData().get(i).getUserPic().contains("PLED_DB_IMAGE")) {
                                        imgLike.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + response.body().getData().get(i).getUserPic() + "&w=80&h=80"));
                                    } else {
                                        imgLike.setImageURI(Uri.parse(response.body().getData().get(i).getUserPic()));
                                    }
                                } else if (i == 1) {
                                    tvMoreLikes.setVisibility(View.GONE);
                                    imgLike.setVisibility(View.VISIBLE);
                                    imgLike1.setVisibility(View.VISIBLE);
                                    tvClapped.setText("clapped for this");
                                    if (response.body().getData().get(i).getUserPic().contains("PLED_DB_IMAGE")) {
                                        imgLike1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + response.body().getData().get(i).getUserPic() + "&w=80&h=80"));
                                    } else {
                                        imgLike1.setImageURI(Uri.parse(response.body().getData().get(i).getUserPic()));
                                    }

                                } else {
                                    // Runs for every index from 2 on and writes the same text each
                                    // time: the list size minus the two avatars. For example, 5
                                    // likes give "+3".
                                    tvMoreLikes.setVisibility(View.VISIBLE);
                                    int size = response.body().getData().size() - 2;
                                    String strCount = String.valueOf(size);
                                    tvMoreLikes.setText("+" + strCount);
                                    tvClapped.setText("clapped for this");
                                }
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<PojoLikesGet> call, Throwable t) {
                    GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView()); // show error screen
                }
            });
        } else {
            // show network error
            GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView()); // show error screen
        }

    }

    //calling Get Comments API
    private void callGetCommentsApi() {
        // Loads the post's comments behind the progress dialog and hands them to the adapter.
        if (GeneralFunctions.isOnline(ParticularFeed.this)) {
            mProgressDialog.show();
            Call<PojoCommentsGet> call = RestClient.get().apiGetComments(ApplicationGlobal.user_id, feed_id);
            call.enqueue(new retrofit2.Callback<PojoCommentsGet>() {
                @Override
                public void onResponse(Call<PojoCommentsGet> call, Response<PojoCommentsGet> response) {
                    mProgressDialog.dismiss();

                    if (response.body() != null && !response.body().getSuccess().equals(0)) {
                        if (response.body().getData() != null) {
                            // The field is replaced, not appended to, so each response overwrites
                            // the previous list.
                            commentsList = response.body().getData();
                            adapterComments.notifyAdapter(commentsList);
                        }

                    }
                }

                @Override
                public void onFailure(Call<PojoCommentsGet> call, Throwable t) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView()); // show error screen
                }
            });
        } else {
            // show network error
            GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView()); // show error screen
        }

    } // end of Get Comments api

    /**
     * Upper-cases only the first character and keeps the rest, so "run daily" gives "Run daily".
     * charAt(0) needs a non-empty string, and null input throws as well.
     */
    private String capitalize(String line) {
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    @Override
    public void thumbnail(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Maps a month number to its three-letter name. It accepts "1" to "9" with or without a
     * leading zero, and "10" to "12" only in two-digit form. Any other input, such as "13" or
     * "00", returns an empty string instead of failing.
     */
    public String monthName(String monthNumber) {
        String month = "";
        if (monthNumber.equals("01") || monthNumber.equals("1")) {
            month = "Jan";
        } else if (monthNumber.equals("02") || monthNumber.equals("2")) {
            month = "Feb";
        } else if (monthNumber.equals("03") || monthNumber.equals("3")) {
            month = "Mar";
        } else if (monthNumber.equals("04") || monthNumber.equals("4")) {
            month = "Apr";
        } else if (monthNumber.equals("05") || monthNumber.equals("5")) {
            month = "May";
        } else if (monthNumber.equals("06") || monthNumber.equals("6")) {
            month = "Jun";
        } else if (monthNumber.equals("07") || monthNumber.equals("7")) {
            month = "Jul";
        } else if (monthNumber.equals("08") || monthNumber.equals("8")) {
            month = "Aug";
        } else if (monthNumber.equals("09") || monthNumber.equals("9")) {
            month = "Sep";
        } else if (monthNumber.equals("10")) {
            month = "Oct";
        } else if (monthNumber.equals("11")) {
            month = "Nov";
        } else if (monthNumber.equals("12")) {
            month = "Dec";
        }
        return month;
    }
}
