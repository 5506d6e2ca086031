/*
 * Shows one feed post handed over as JSON in the "feed_info" extra: its author, title, clap and
 * comment counts, a status sticker, and one or two pictures or videos. onCreate parses the post
 * into feed and feed_id and starts the async comments and clappers requests. It then picks a
 * layout from the orientation flag and fills it by status, and sets up the click handlers.
 * Retrofit callbacks run later on the main thread and write into the same views, reading feed and
 * feed_id, which must stay set for the whole screen. Any clap request that succeeds re-runs the
 * clappers request, so the clapper strip is refreshed from the server rather than updated locally.
 */
package com.elbedex.pledgr.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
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
import com.elbedex.pledgr.utils.VideoThumbnail;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.api.WebConstants;
import com.elbedex.pledgr.webservices.pojos.PojoComments;
import com.elbedex.pledgr.webservices.pojos.PojoCommentsGet;
import com.elbedex.pledgr.webservices.pojos.PojoFeeds;
import com.elbedex.pledgr.webservices.pojos.PojoLikePost;
import com.elbedex.pledgr.webservices.pojos.PojoLikesGet;
import com.elbedex.pledgr.webservices.pojos.PojoSuccess;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnThumbnailGenerated so that every VideoThumbnail task started here can report its
 * frame back through thumbnail().
 */
public class ShowFeedActivity extends AppCompatActivity implements OnThumbnailGenerated {
    Button btnComments, btnBack;
    /**
     * SimpleDraweeView loads its own picture from the URI given to setImageURI, so no separate
     * image-loading step is needed.
     */
    SimpleDraweeView imgPost, imgPost1, imgProfile, imgPortFeed, imgPortFeed1;
    SimpleDraweeView imgLike, imgLike1;
    TextView tvTitle, tvName, tvComments, tvLikes, tvTime, tvTime1, tvMoreLikes, tvClapped;
    /**
     * Views ending in L belong to the layout used when orientation is "0", views ending in P to
     * the other layout, and a trailing 1 marks the second media slot. Each Bitmap view holds a
     * video frame, and each Play view sits over it and opens the player.
     */
    ImageView imgStatus, ivPlayL, ivPlayP, ivBitmapP, ivBitmapL, ivPlayL1, ivPlayP1, ivBitmapP1, ivBitmapL1, ivClock;
    LinearLayout linearLayout;
    Dialog mProgressDialog;
    ProgressWheel progressWheel;
    /**
     * Post shown on this screen, or null when the extras were missing; almost every handler and
     * callback below reads it.
     */
    PojoFeeds feed;
    /**
     * feed_id is the key for every server request made here. curDateTimee and differentDateTime
     * hold the current time text and the relative age that onCreate works out.
     */
    String feed_id, name, curDateTimee, differentDateTime;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Comment list given to the adapter; callGetCommentsApi swaps in the server list and pushes it
     * with notifyAdapter.
     */
    List<PojoComments> commentsList;
    AdapterComments adapterComments;
    RelativeLayout relativeLikes, relLike, relImagesLL;
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All findViewById calls below depend on the post_click layout having been set first.
        setContentView(R.layout.post_click);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvName = (TextView) findViewById(R.id.tvName);
        tvComments = (TextView) findViewById(R.id.tvComments);
        tvLikes = (TextView) findViewById(R.id.tvClaps);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvTime1 = (TextView) findViewById(R.id.tvTime1);
        tvMoreLikes = (TextView) findViewById(R.id.tvmoreLikes);
        tvClapped = (TextView) findViewById(R.id.tvClapped);
        imgPost = (SimpleDraweeView) findViewById(R.id.imgPosts);
        imgPost1 = (SimpleDraweeView) findViewById(R.id.imgAcheived);
        imgProfile = (SimpleDraweeView) findViewById(R.id.imgProfile);
        imgStatus = (ImageView) findViewById(R.id.imgStatus);
        imgPortFeed = (SimpleDraweeView) findViewById(R.id.imgPortPosts);
        imgLike = (SimpleDraweeView) findViewById(R.id.imgLike);
        imgLike1 = (SimpleDraweeView) findViewById(R.id.imgLike1);
        imgPortFeed1 = (SimpleDraweeView) findViewById(R.id.imgPortAchieved);
        ivPlayL = (ImageView) findViewById(R.id.ivPlayL);
        ivPlayP = (ImageView) findViewById(R.id.ivPlayP);
        ivBitmapL = (ImageView) findViewById(R.id.ivBitmapL);
        ivBitmapP = (ImageView) findViewById(R.id.ivBitmapP);
        ivPlayL1 = (ImageView) findViewById(R.id.ivPlayL1);
        ivPlayP1 = (ImageView) findViewById(R.id.ivPlayP1);
        ivBitmapL1 = (ImageView) findViewById(R.id.ivBitmapL1);
        ivBitmapP1 = (ImageView) findViewById(R.id.ivBitmapP1);
        ivClock = (ImageView) findViewById(R.id.ivClock);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnComments = (Button) findViewById(R.id.btnComments);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        relativeLikes = (RelativeLayout) findViewById(R.id.relativeLikes);
        relLike = (RelativeLayout) findViewById(R.id.relLike);
        // One progress dialog is built here and reused by each request that shows one.
        mProgressDialog = GeneralFunctions.createProgressDialog(ShowFeedActivity.this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerComments);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        relImagesLL = (RelativeLayout) findViewById(R.id.relImagesLL);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The post arrives as JSON text, not as a parcelable. If the key is absent, getString
            // yields null, Gson returns null for it, and feed stays null.
            feed = new Gson().fromJson(bundle.getString("feed_info"),
                    PojoFeeds.class);
        }
        // the comments and likes requests below need the feed id
        if (feed != null) {
            feed_id = feed.getFeedId();
        }
        // The adapter starts with an empty list, so the RecyclerView can be attached before any
        // comments arrive.
        commentsList = new ArrayList<>();
        adapterComments = new AdapterComments(ShowFeedActivity.this, commentsList,feed_id);
        layoutManager = new LinearLayoutManager(ShowFeedActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterComments);
        // Both requests are only enqueued here and return at once. Their responses come after
        // onCreate ends and in no fixed order, so neither may rely on the other or on the layout
        // work below.
        callGetCommentsApi();
        callGetLikesApi();

        // The profile, text and media setup runs only when a post was parsed. The date code at the
        // end reads feed without a check, though, so feed must be present for onCreate to finish.
        if (feed != null) {
            if (feed.getUserPic() != null) {
                String img = feed.getUserPic();
                if (!img.isEmpty()) {
                    // A picture value holding the PLED_DB marker is a server key that needs the
                    // thumbnail base URL and size query added in front and behind. Any other value
                    // is taken to be a complete URI already.
                    if (img.contains("PLED_DB")) {
                        imgProfile.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getUserPic() + "&w=100&100"));
                    } else {
                        Uri picUri = Uri.parse(img);
                        imgProfile.setImageURI(picUri);
                    }
                }
            }

            // A non-empty username wins. Otherwise the first and last names are joined with a
            // space and given a capital first letter.
            if (feed.getUsername() != null && !feed.getUsername().equals("")) {
                name = feed.getUsername();
            } else {
                name = capitalize((feed.getFirstName() + " " + feed.getLastName()));
            }
            tvName.setText(name);
            String title = capitalize(feed.getFeedTitle());
            tvTitle.setText(title);
            // The counts are passed on as strings; callLikesApi later parses the clap count as an
            // int.
            tvLikes.setText(feed.getLikes());
            tvComments.setText(feed.getComments());
            feed_id = feed.getFeedId();


            // With no orientation value, none of the media, sticker or visibility setup runs, and
            // the views keep their layout defaults.
            if (feed.getFeed_orientation() != null) {
                // Orientation "0" hides the two-panel LinearLayout and uses the single imgPost
                // area with the L views.
                if (feed.getFeed_orientation().equals("0")) {
                    linearLayout.setVisibility(View.GONE);
                    imgPost.setVisibility(View.VISIBLE);
                    // The first media value decides between a picture, loaded at once, and a
                    // video, shown as a play button over a frame grabbed in the background. A
                    // value with neither marker sets nothing, not even the status sticker.
                    if (feed.getFeedImage().contains("PLED_DB_IMAGE")) {
                        ivPlayL.setVisibility(View.GONE);
                        ivBitmapL.setVisibility(View.GONE);
                        imgPost.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage() + "&w=600&h=500"));

                        // A switch on a String throws NullPointerException when the value is null,
                        // so every post reaching this branch needs a status.
                        switch (feed.getStatus()) {
                            // Only an achieved post shows the second media item. It may be a
                            // picture or a video, tested with the same markers as the first.
                            case "achieved":
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_achieved));
                                if (feed.getFeedImage1().contains("PLED_DB_IMAGE")) {
                                    imgPost1.setVisibility(View.VISIBLE);
                                    imgPost1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage1() + "&w=700&h=600"));
                                } else if (feed.getFeedImage1().contains("PLED_DB_VIDEO")) {
                                    ivPlayL1.setVisibility(View.VISIBLE);
                                    ivBitmapL1.setVisibility(View.VISIBLE);
                                    String image = WebConstants.IMAGE_BASE_URL + feed.getFeedImage1();
                                    VideoThumbnail videothumbnail = new VideoThumbnail(ShowFeedActivity.this, ShowFeedActivity.this, ivBitmapL1);
                                    videothumbnail.execute(image);
                                }

                                // The clap row, date and clock are shown for achieved, failed and
                                // neglected posts alike.
                                relLike.setVisibility(View.VISIBLE);
                                tvTime.setVisibility(View.VISIBLE);
                                ivClock.setVisibility(View.VISIBLE);
                                break;

                            // Failed and neglected differ only in the sticker; both hide the
                            // second media slot.
                            case "failed":
                                imgPost1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed));
                                relLike.setVisibility(View.VISIBLE);
                                tvTime.setVisibility(View.VISIBLE);
                                ivClock.setVisibility(View.VISIBLE);
                                break;

                            case "neglected":
                                imgPost1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_neglected_big));
                                relLike.setVisibility(View.VISIBLE);
                                tvTime.setVisibility(View.VISIBLE);
                                ivClock.setVisibility(View.VISIBLE);
                                break;


                            // Any other status value, for example one still pending, gets the
                            // pending sticker. It also hides the clap row and date, and the clock
                            // becomes INVISIBLE rather than GONE so it still takes up its space.
                            default:
                                imgPost1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.big_pending_sticker));
                                relLike.setVisibility(View.GONE);
                                tvTime.setVisibility(View.GONE);
                                ivClock.setVisibility(View.INVISIBLE);
                                break;
                        }
                    } else if (feed.getFeedImage().contains("PLED_DB_VIDEO")) {

                        ivPlayL.setVisibility(View.VISIBLE);
                        ivBitmapL.setVisibility(View.VISIBLE);
                        // Videos use IMAGE_BASE_URL without size parameters, because the file
                        // itself is fetched, not a resized thumbnail.
                        String image = WebConstants.IMAGE_BASE_URL + feed.getFeedImage();
                        // The task is given the target view, and thumbnail() later draws the frame
                        // into whichever view comes back with it.
                        VideoThumbnail videothumbnail = new VideoThumbnail(ShowFeedActivity.this, ShowFeedActivity.this, ivBitmapL);
                        videothumbnail.execute(image);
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
                                    VideoThumbnail videothumbnail1 = new VideoThumbnail(ShowFeedActivity.this, ShowFeedActivity.this, ivBitmapL1);
                                    videothumbnail1.execute(image1);
                                }
                                relLike.setVisibility(View.VISIBLE);
                                tvTime.setVisibility(View.VISIBLE);
                                ivClock.setVisibility(View.VISIBLE);


                                break;

                            case "failed":
                                imgPost1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed));
                                relLike.setVisibility(View.VISIBLE);
                                tvTime.setVisibility(View.VISIBLE);
                                ivClock.setVisibility(View.VISIBLE);

                                break;

                            case "neglected":

                                imgPost1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_neglected_big));
                                relLike.setVisibility(View.VISIBLE);
                                tvTime.setVisibility(View.VISIBLE);
                                ivClock.setVisibility(View.VISIBLE);
                                break;


                            default:
                                imgPost1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.big_pending_sticker));
                                relLike.setVisibility(View.GONE);
                                tvTime.setVisibility(View.GONE);
                                ivClock.setVisibility(View.INVISIBLE);
                                break;
                        }


                    }
                } else {
                    // Every orientation value other than "0" uses the two-panel layout. imgPost
                    // turns INVISIBLE, not GONE, so it keeps its space but no longer takes taps.
                    linearLayout.setVisibility(View.VISIBLE);
                    imgPost.setVisibility(View.INVISIBLE);
                    // This block mirrors the "0" branch with the P views and imgPortFeed views. It
                    // also toggles relImagesLL, which is visible only for achieved posts.
                    if (feed.getFeedImage().contains("PLED_DB_IMAGE")) {
                        imgPortFeed.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage() + "&w=700&h=600"));
                        switch (feed.getStatus()) {
                            case "achieved":
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_achieved));
                                if (feed.getFeedImage1().contains("PLED_DB_IMAGE")) {
                                    imgPortFeed1.setVisibility(View.VISIBLE);
                                    imgPortFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage1() + "&w=700&600"));
                                } else if (feed.getFeedImage1().contains("PLED_DB_VIDEO")) {
                                    ivBitmapP1.setVisibility(View.VISIBLE);
                                    ivPlayP1.setVisibility(View.VISIBLE);
                                    String image = WebConstants.IMAGE_BASE_URL + feed.getFeedImage1();
                                    VideoThumbnail videothumbnail = new VideoThumbnail(ShowFeedActivity.this, ShowFeedActivity.this, ivBitmapP1);
                                    videothumbnail.execute(image);
                                }
                                relLike.setVisibility(View.VISIBLE);
                                tvTime.setVisibility(View.VISIBLE);
                                ivClock.setVisibility(View.VISIBLE);
                                // relImagesLL is shown only in the achieved case here; failed,
                                // neglected and the default all hide it.
                                relImagesLL.setVisibility(View.VISIBLE);
                                break;

                            case "failed":
                                imgPortFeed1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed));
                                relLike.setVisibility(View.VISIBLE);
                                tvTime.setVisibility(View.VISIBLE);
                                relImagesLL.setVisibility(View.GONE);
                                ivClock.setVisibility(View.VISIBLE);
                                break;

                            case "neglected":
                                imgPortFeed1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_neglected_big));
                                relLike.setVisibility(View.VISIBLE);
                                tvTime.setVisibility(View.VISIBLE);
                                ivClock.setVisibility(View.VISIBLE);
                                relImagesLL.setVisibility(View.GONE);

                                break;


                            // Same rule as the other default cases: the pending sticker, with the
                            // clap row, date and second panel hidden.
                            default:
                                imgPortFeed1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.big_pending_sticker));
                                relLike.setVisibility(View.GONE);
                                tvTime.setVisibility(View.GONE);
                                ivClock.setVisibility(View.INVISIBLE);
                                relImagesLL.setVisibility(View.GONE);

                                break;
                        }

                    } else if (feed.getFeedImage().contains("PLED_DB_VIDEO")) {
                        // Video first media in the two-panel layout, the counterpart of the
                        // ivPlayL path.
                        ivPlayP.setVisibility(View.VISIBLE);
                        ivBitmapP.setVisibility(View.VISIBLE);
                        String image = WebConstants.IMAGE_BASE_URL + feed.getFeedImage();
                        VideoThumbnail videothumbnail = new VideoThumbnail(ShowFeedActivity.this, ShowFeedActivity.this, ivBitmapP);
                        videothumbnail.execute(image);
                        switch (feed.getStatus()) {
                            case "achieved":
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_achieved));
                                if (feed.getFeedImage1().contains("PLED_DB_IMAGE")) {
                                    imgPortFeed1.setVisibility(View.VISIBLE);
                                    imgPortFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage1() + "&w=700&600"));
                                } else if (feed.getFeedImage1().contains("PLED_DB_VIDEO")) {
                                    ivBitmapP1.setVisibility(View.VISIBLE);
                                    ivPlayP1.setVisibility(View.VISIBLE);
                                    String image1 = WebConstants.IMAGE_BASE_URL + feed.getFeedImage1();
                                    VideoThumbnail videothumbnail1 = new VideoThumbnail(ShowFeedActivity.this, ShowFeedActivity.this, ivBitmapP1);
                                    videothumbnail1.execute(image1);
                                }
                                relLike.setVisibility(View.VISIBLE);
                                tvTime.setVisibility(View.VISIBLE);
                                ivClock.setVisibility(View.VISIBLE);
                                relImagesLL.setVisibility(View.VISIBLE);

                                break;

                            case "failed":
                                imgPortFeed1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed));
                                relLike.setVisibility(View.VISIBLE);
                                tvTime.setVisibility(View.VISIBLE);
                                ivClock.setVisibility(View.VISIBLE);
                                relImagesLL.setVisibility(View.GONE);

                                break;

                            case "neglected":
                                imgPortFeed1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_neglected_big));
                                relLike.setVisibility(View.VISIBLE);
                                tvTime.setVisibility(View.VISIBLE);
                                ivClock.setVisibility(View.VISIBLE);
                                relImagesLL.setVisibility(View.GONE);
                                break;


                            default:
                                imgPortFeed1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.big_pending_sticker));
                                relLike.setVisibility(View.GONE);
                                tvTime.setVisibility(View.GONE);
                                ivClock.setVisibility(View.INVISIBLE);
                                relImagesLL.setVisibility(View.GONE);

                                break;
                        }


                    }
                }
            }

        }

        // The play buttons are visible only when the matching media is a video, and GONE views get
        // no clicks, so this handler runs only for video posts. The URL is built again on each
        // click from the current feed.
        ivPlayL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUrii = WebConstants.IMAGE_BASE_URL + feed.getFeedImage();
                PlayVideoFragment playVideoFragment = new PlayVideoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("VideoURL", strUrii);
                playVideoFragment.setArguments(bundle);

                // The player fragment is put into flContainer over this screen, so closing it goes
                // back to the post instead of ending the activity.
                GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), playVideoFragment,
                        "", R.id.flContainer, false, true, 3).commit();
            }
        });
        ivPlayP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUrii = WebConstants.IMAGE_BASE_URL + feed.getFeedImage();
                PlayVideoFragment playVideoFragment = new PlayVideoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("VideoURL", strUrii);
                playVideoFragment.setArguments(bundle);
                GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), playVideoFragment,
                        "", R.id.flContainer, false, true, 3).commit();
            }
        });
        // The buttons ending in 1 play the second media item, so they read getFeedImage1 rather
        // than getFeedImage.
        ivPlayL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUrii = WebConstants.IMAGE_BASE_URL + feed.getFeedImage1();
                PlayVideoFragment playVideoFragment = new PlayVideoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("VideoURL", strUrii);
                playVideoFragment.setArguments(bundle);
                GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), playVideoFragment,
                        "", R.id.flContainer, false, true, 3).commit();
            }
        });
        ivPlayP1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUrii = WebConstants.IMAGE_BASE_URL + feed.getFeedImage1();
                PlayVideoFragment playVideoFragment = new PlayVideoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("VideoURL", strUrii);
                playVideoFragment.setArguments(bundle);
                GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), playVideoFragment,
                        "", R.id.flContainer, false, true, 3).commit();
            }
        });


        // A single tap on the post media does nothing; only a double tap sends a clap. The same
        // handler is set on all four media views, so either layout and either slot behaves the
        // same way.
        imgPost.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }

            @Override
            public void onDoubleClick(View v) {
                callLikeApi();
            }
        });

        imgPost1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }

            @Override
            public void onDoubleClick(View v) {
                callLikeApi();

            }
        });
        imgPortFeed.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }

            @Override
            public void onDoubleClick(View v) {
                callLikeApi();

            }
        });
        imgPortFeed1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }

            @Override
            public void onDoubleClick(View v) {
                callLikeApi();

            }
        });
        // Tapping the like area or the "clapped" caption posts the same like request as a double
        // tap on the media.
        // "+N" of the clapper strip opens everyone who clapped.
        tvMoreLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GeneralActivity is told by the "intent_from" value which list to show, with
                // feed_id naming the post.
                Intent intent = new Intent(ShowFeedActivity.this, GeneralActivity.class);
                intent.putExtra("intent_from", "likes");
                intent.putExtra("feed_id", feed_id);
                startActivity(intent);
            }
        });
        relativeLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callLikeApi();
            }
        });

        // Opens the full comment thread in flContainer; the list on this screen only shows what
        // the first comments request returned.
        btnComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentsFragment commentsFragment = new CommentsFragment();
                Bundle bundle = new Bundle();
                // Reads the id from feed instead of the feed_id field. Both hold the same value
                // here, but this line throws if feed is null.
                bundle.putString("feed_id", feed.getFeedId());
                commentsFragment.setArguments(bundle);
                GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), commentsFragment, "", R.id.flContainer, false, true, 3).commit();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exit animation is changed after finish() so this screen slides out to the
                // right while the one beneath it stays still.
                finish();
                overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right);
            }
        });
        tvClapped.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callLikeApi();
        }
    });
        //Date
        String date = feed.getFeedTime();
        // The current time is formatted in the same pattern as the post time. Both strings are
        // then parsed with the same formatter, so both use the default time zone and whole
        // seconds.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Formatting a Date does not throw with this fixed pattern; the try only guards the
            // assignment.
            curDateTimee = df.format(c.getTime());
        } catch (Exception e) {
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {

            // A post time that does not match the pattern throws ParseException. It is caught and
            // printed, and differentDateTime stays null.
            Date date1 = simpleDateFormat.parse(date);
            Date date2 = simpleDateFormat.parse(curDateTimee);
            // printDifference turns the gap into one word-based age, such as "3 day ago".
            differentDateTime = printDifference(date1, date2);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // getTime is used for the longer date-and-time line; getFeedTime gives the short date
        // beside the clock.
        String time = feed.getTime();

        String time1 = feed.getFeedTime();
        // The post time is split on the space into a date part and a clock part, and the date part
        // on hyphens into year, month and day. A value with fewer parts throws
        // NoSuchElementException.
        StringTokenizer tokens1 = new StringTokenizer(time1, " ");
        String DateMonth1 = tokens1.nextToken();
        String TimeMinutes1 = tokens1.nextToken();
        StringTokenizer tokenizer11 = new StringTokenizer(DateMonth1, "-");
        String yy1 = tokenizer11.nextToken();
        String mm1 = tokenizer11.nextToken();
        String dd1 = tokenizer11.nextToken();


        // Gives day, space, month abbreviation, comma, year, with no space after the comma. A
        // month token of "03" becomes "Mar" through monthName.
        String achivDate1 = dd1 + " " + monthName(mm1) + "," + yy1;
        tvTime.setText(achivDate1);


        // The second timestamp is split in the same way. Its clock part is then split on colons,
        // and only the hour and minute tokens are read, so any seconds are ignored.
        StringTokenizer tokens = new StringTokenizer(time, " ");
        String DateMonth = tokens.nextToken();
        String TimeMinutes = tokens.nextToken();
        StringTokenizer tokenizer = new StringTokenizer(DateMonth, "-");
        String yy = tokenizer.nextToken();
        String mm = tokenizer.nextToken();
        String dd = tokenizer.nextToken();


        StringTokenizer tokenizer1 = new StringTokenizer(TimeMinutes, ":");
        String hh = tokenizer1.nextToken();
        String min = tokenizer1.nextToken();

        // Here the month comes first, with a space after the comma, unlike the tvTime format
        // above.
        String achivDate = monthName(mm) + " " + dd + ", " + yy;
        String aTime1 = hh + ":" + min;
        // Both values must be plain digits or parseInt throws NumberFormatException. Reading them
        // as numbers drops any leading zero, which is why the minutes are padded again below.
        int hour = Integer.parseInt(hh);
        int minute = Integer.parseInt(min);
        String timeSet;
        // Converts from 24-hour time. 14 gives 2 PM, 0 gives 12 AM, 12 stays 12 PM, and 1 to 11
        // stay AM. The hour is never zero-padded.
        if (hour > 12) {
            hour = hour - 12;
            timeSet = "PM";
        } else if (hour == 0) {
            hour = hour + 12;
            timeSet = "AM";
        } else if (hour == 12){
            timeSet = "PM";
        }else {
            timeSet = "AM";
        }
        String minn;
        // Adds the leading zero back to the minutes, so 5 becomes "05" and 14:05 ends up as "2:05
        // PM".
        if (minute<10){
            minn = "0"+minute;
        }else {
            minn = String.valueOf(minute);
        }

        String aTime = hour + ":" + minn + " " + timeSet;

        // The line reads month, day and year, then " at ", then the 12-hour time, for example "Mar
        // 7, ... at 12:30 AM" for a clock part of 00:30.
        tvTime1.setText(achivDate + " at " + aTime);

    }

    /**
     * Fetches the comments for feed_id on behalf of ApplicationGlobal.user_id. feed_id must be set
     * before this runs, which is why onCreate reads it from feed before making the call.
     */
    private void callGetCommentsApi() {
        if (GeneralFunctions.isOnline(ShowFeedActivity.this)) {
            // The dialog is shown only after the connection check passes, so the offline path
            // never has to dismiss it.
            mProgressDialog.show();
            Call<PojoCommentsGet> call = RestClient.get().apiGetComments(ApplicationGlobal.user_id, feed_id);
            call.enqueue(new Callback<PojoCommentsGet>() {
                @Override
                public void onResponse(Call<PojoCommentsGet> call, Response<PojoCommentsGet> response) {
                    mProgressDialog.dismiss();
                    // A success value of 0, a missing body or missing data leaves the empty
                    // starting list in place. getSuccess returns a boxed value, so equals(0)
                    // compares it with an Integer.
                    if (response.body() != null && !response.body().getSuccess().equals(0) && response.body().getData() != null) {
                        // Replaces the field with the server list and hands it to the adapter, so
                        // the field and the adapter's data stay the same list.
                        commentsList = response.body().getData();
                        adapterComments.notifyAdapter(commentsList);
                    }
                }

                @Override
                public void onFailure(Call<PojoCommentsGet> call, Throwable t) {
                    mProgressDialog.dismiss();
                    // The network error is shown on the window's root view, which exists whichever
                    // layout branch was used.
                    GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
                }
            });
        } else {
            GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
        }
    }

    /**
     * Sends one clap for the current user on feed_id. Every double tap and every tap on the clap
     * area or the caption comes through here.
     */
    private void callLikeApi() {
        if (GeneralFunctions.isOnline(ShowFeedActivity.this)) {
            Call<PojoLikePost> call = RestClient.get().apiPostLike(ApplicationGlobal.user_id, feed_id);
            call.enqueue(new Callback<PojoLikePost>() {
                @Override
                public void onResponse(Call<PojoLikePost> call, Response<PojoLikePost> response) {
                    // Only the HTTP status is checked. Any 2xx reply triggers a fresh clapper
                    // fetch, so the strip shows what the server now holds instead of a guessed
                    // local change.
                    if (response.isSuccessful()) {
                        callGetLikesApi();
                    }
                }

                @Override
                public void onFailure(Call<PojoLikePost> call, Throwable t) {
                    GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
                }
            });
        } else {
            GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
        }
    }

    /**
     * Loads the list of users who clapped and fills the strip: up to two avatars and a "+N" for
     * the rest.
     */
    private void callGetLikesApi() {
        if (GeneralFunctions.isOnline(ShowFeedActivity.this)) {
            Call<PojoLikesGet> call = RestClient.get().apiGetLikes( feed_id);
            call.enqueue(new Callback<PojoLikesGet>() {
                @Override
                public void onResponse(Call<PojoLikesGet> call, Response<PojoLikesGet> response) {
                    if (response.body() != null && !response.body().getSuccess().equals(0) && response.body().getData() != null) {
                        // An empty list hides the first avatar and invites the first clap. The
                        // loop below then does nothing.
                        if(response.body().getData().size() == 0){
                            imgLike.setVisibility(View.GONE);
                            tvClapped.setText("Be the first one to clap");
                        }
                        // Each index sets a piece of the strip. Index 0 resets the others before
                        // index 1 and later ones fill them, so the order in which the list is
                        // walked matters.
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            // The first clapper fills imgLike and hides the second avatar and the
                            // counter, which later passes turn back on when there are more
                            // clappers.
                            if (i == 0) {
                                tvMoreLikes.setVisibility(View.GONE);
                                imgLike.setVisibility(View.VISIBLE);
                                tvClapped.setText("clapped for this");


                                imgLike1.setVisibility(View.GONE);
                                // Same picture rule as the profile photo: a PLED_DB_IMAGE value
                                // goes through the thumbnail URL, and anything else is used as a
                                // full URI.
                                if (response.body().getData().get(i).getUserPic().contains("PLED_DB_IMAGE")) {
                                    imgLike.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + response.body().getData().get(i).getUserPic() + "&w=80&80"));
                                } else {
                                    imgLike.setImageURI(Uri.parse(response.body().getData().get(i).getUserPic()));
                                }
                            } else if (i == 1) {
                                // The second clapper fills imgLike1 and keeps both avatars
                                // visible.
                                tvMoreLikes.setVisibility(View.GONE);
                                imgLike.setVisibility(View.VISIBLE);
                                imgLike1.setVisibility(View.VISIBLE);
                                tvClapped.setText("clapped for this");

                                if (response.body().getData().get(i).getUserPic().contains("PLED_DB_IMAGE")) {
                                    imgLike1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + response.body().getData().get(i).getUserPic() + "&w=80&80"));
                                } else {
                                    imgLike1.setImageURI(Uri.parse(response.body().getData().get(i).getUserPic()));
                                }
                            } else {
                                tvMoreLikes.setVisibility(View.VISIBLE);
                                // Every clapper after the first two counts toward "+N". For five
                                // clappers, indexes 2, 3 and 4 each write "+3", ending on the same
                                // text.
                                int count = response.body().getData().size() - 2;
                                String strCount = String.valueOf(count);
                                tvMoreLikes.setText("+" + strCount);
                                tvClapped.setText("clapped for this");

                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<PojoLikesGet> call, Throwable t) {
                    GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
                }
            });
        } else {
            GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
        }
    }

    /**
     * Asks the server to change this post's status and updates the sticker from the reply. It
     * reads feed directly and does not check the connection first.
     */
    private void callChangeStatusApi() {
        mProgressDialog.show();
        Call<PojoSuccess> call = RestClient.get().apiChangeStatus(feed.getFeedId());
        call.enqueue(new Callback<PojoSuccess>() {
            @Override
            public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {
                mProgressDialog.dismiss();
                if (response.body() != null && response.body().getSuccess() != 0) {
                    // The reply message is compared character for character. Any other successful
                    // message gives the pending sticker, and a failed or missing reply leaves the
                    // sticker unchanged.
                    if (response.body().getMsg().equals("feed achieved successfully")) {
                        imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.big_achieved_sticker));
                    } else {
                        imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.big_pending_sticker));
                    }
                }
            }

            @Override
            public void onFailure(Call<PojoSuccess> call, Throwable t) {
                // A failed request only closes the dialog; no error is shown.
                mProgressDialog.dismiss();

            }
        });
    }

    /**
     * Clap toggle that updates the count and button colour locally from is_liked instead of
     * fetching the list again. The parameter shadows the feed_id field.
     */
    private void callLikesApi(String feed_id) {
        if (GeneralFunctions.isOnline(ShowFeedActivity.this)) {
            Call<PojoLikePost> call = RestClient.get().apiPostLike(ApplicationGlobal.user_id, feed_id);
            call.enqueue(new Callback<PojoLikePost>() {
                @Override
                public void onResponse(Call<PojoLikePost> call, Response<PojoLikePost> response) {
                    // In every outcome (reply, failure or offline) the progress wheel is hidden
                    // and the count shown again, so the caller is expected to have swapped them
                    // before calling.
                    progressWheel.setVisibility(View.GONE);
                    tvLikes.setVisibility(View.VISIBLE);
                    if (response.body() != null && !response.body().getSuccess().equals(0)) {
                        // Flips is_liked and adjusts the count to match. With likes "4" and
                        // is_liked "0", the post becomes "1" with "5" shown and an orange button;
                        // a second toggle brings back "4" and grey. Values other than "0" or "1"
                        // change nothing.
                        if (feed.getIs_liked().equals("0")) {
                            feed.setIs_liked("1");
                            int likes_count = Integer.parseInt(feed.getLikes()) + 1;
                            tvLikes.setText(String.valueOf(likes_count));
                            feed.setLikes(String.valueOf(likes_count));
                            // setBackgroundDrawable is the older name for setting a view
                            // background; it sets the same background.
                            relativeLikes.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_background_btn_orange));
                        } else if (feed.getIs_liked().equals("1")) {
                            feed.setIs_liked("0");
                            int likes_count = Integer.parseInt(feed.getLikes()) - 1;
                            feed.setLikes(String.valueOf(likes_count));
                            tvLikes.setText(String.valueOf(likes_count));
                            relativeLikes.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_background_btn_grey));
                        }
                    }
                }

                @Override
                public void onFailure(Call<PojoLikePost> call, Throwable t) {
                    progressWheel.setVisibility(View.GONE);
                    tvLikes.setVisibility(View.VISIBLE);

                    GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
                }
            });
        } else {
            progressWheel.setVisibility(View.GONE);
            tvLikes.setVisibility(View.VISIBLE);
            GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
        }
    }

    /**
     * Turns the gap between two dates into one rounded-down unit, with no plural forms. A month
     * counts as 30 days and a year as 365. The year and month strings end with a space; the others
     * do not.
     */
    public String printDifference(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        // Each unit is taken from the remainder left by the larger one. 400 days gives 1 year with
        // 35 days left over, so the result is "1 year ago ". 45 days gives "1 month ago ".
        long monthsInMilli = daysInMilli * 30;
        long yearInMilli = daysInMilli * 365;


        // Java long division rounds toward zero. An end date 5 seconds before the start leaves
        // every larger unit at 0 and returns "-5 second ago".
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


        String allDaysMonsSeconds;

        // Only the largest non-zero unit is returned, so 1 day and 3 hours gives "1 day ago".
        if (elapsedYears > 0) {
            allDaysMonsSeconds = elapsedYears + " year ago ";

        } else {
            if (elapsedMonths > 0) {
                allDaysMonsSeconds = elapsedMonths + " month ago ";

            } else {
                if (elapsedDays > 0) {
                    allDaysMonsSeconds = elapsedDays + " day ago";

                } else {
                    if (elapsedHours > 0) {
                        allDaysMonsSeconds = elapsedHours + " hour ago";

                    } else {
                        if (elapsedMinutes > 0) {
                            allDaysMonsSeconds = elapsedMinutes + " minute ago";

                        } else {
                            // Seconds are the fallback, so a gap under one second returns "0
                            // second ago".
                            allDaysMonsSeconds = elapsedSeconds + " second ago";

                        }
                    }
                }
            }
        }

        return allDaysMonsSeconds;
    }

    /**
     * Upper-cases only the first character and leaves the rest as given. An empty string throws
     * StringIndexOutOfBoundsException, and a null one throws NullPointerException.
     */
    private String capitalize(String line) {
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    /**
     * Called by each VideoThumbnail task with the frame it produced. It draws that frame into the
     * view sent back with it, so one method serves all four frame views.
     */
    @Override
    public void thumbnail(Bitmap bitmap, ImageView imgPlay) {
        imgPlay.setImageBitmap(bitmap);
    }

    /**
     * Maps a month number to a three-letter English abbreviation, for example "07" or "7" to
     * "Jul".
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

        // Any value that matches no month, such as "13" or "", returns an empty string rather than
        // throwing.
        return month;
    }


}
