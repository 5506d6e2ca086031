/*
 * Shows one pledge post in detail: the poster's picture and name, the goal title, clap and comment
 * counts, the post's media, a status icon, a comments list and a strip of people who clapped.
 * onViewCreated decodes a JSON PojoFeeds from the "feed_info" argument, a "feed_id" argument, or
 * both. It then picks the landscape or portrait set of views from the feed's orientation, and
 * picks image or video from marker text in the media paths. It wires the listeners, starts the
 * comments and likes requests, and finally formats the two time labels. The Retrofit callbacks
 * fill the comments adapter and the clapper strip, and each like action posts a like and then
 * reloads the like list. Sharing spans two calls: the share click stores a bitmap and text in
 * fields and asks for storage permission, and onPermissionOk later passes both to
 * DownloadImagesTask.
 */
package com.elbedex.pledgr.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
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

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.activities.GeneralActivity;
import com.elbedex.pledgr.activities.HomeActivity;
import com.elbedex.pledgr.activities.OtherUsersActivity;
import com.elbedex.pledgr.adapters.AdapterComments;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.DoubleClickListener;
import com.elbedex.pledgr.utils.DownloadImagesTask;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.MyPermisionInterface;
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
import com.elbedex.pledgr.webservices.pojos.PojoSuccess;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements MyPermisionInterface so that onPermissionOk can finish a share once the storage
 * permission is granted. Implements OnThumbnailGenerated so that every VideoThumbnail started here
 * can hand its frame back through thumbnail().
 */
public class FeedDetailFragment extends Fragment implements MyPermisionInterface, OnThumbnailGenerated {
    /**
     * Built in onViewCreated. It is shown while comments load and while the status change runs,
     * and each callback path of those requests dismisses it.
     */
    Dialog mProgressDialog;
    /**
     * tvTime holds the feed time as "dd Mon,yyyy". tvTime1 holds the achievement date plus a
     * 12-hour clock time. Both are filled only when a feed object was passed in.
     */
    TextView tvTime, tvTime1,tvLikes, tvComments, tvTitle, tvName, tvMoreLikes, tvClapped;
    /**
     * The "Port" views belong to the portrait layout and imgPost/imgPost1 to the landscape one. A
     * "1" suffix marks the second media, which is shown only for achieved posts.
     */
    SimpleDraweeView imgLike, imgLike1, imgPost, imgPortFeed1, imgPortFeed, imgPost1,imgProfile;
    /**
     * The L views are used when the orientation is "0" and the P views otherwise. The "1" views
     * carry the second media. ivBitmap* views receive video thumbnails, and ivPlay* views are the
     * play overlays that open the video.
     */
    ImageView imgStatus, ivPlayL, ivPlayP, ivBitmapL, ivBitmapP,ivPlayP1,ivPlayL1,ivBitmapL1,ivBitmapP1;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    AdapterComments adapterComments;
    ProgressWheel progressWheel;
    /**
     * First read from the "feed_id" argument, then replaced by feed.getFeedId() when a feed object
     * is present. Every request, the report and comments screens, and the likes list use this
     * value.
     */
    String feed_id;
    SwipyRefreshLayout swipeToRefresh;

    /**
     * Replaced by the response list on each successful comments load, not appended to.
     */
    List<PojoComments> commentsList;
    LinearLayout linearLayout;
    RelativeLayout relImages, relImagesLL, relativeLikes;
    ImageButton btnShare;

    /**
     * Null when the screen was opened with only a "feed_id". The share, profile and play listeners
     * read it without a check.
     */
    PojoFeeds feed;
    /**
     * Snapshot of relImages taken on each share tap, and read later by onPermissionOk.
     */
    Bitmap bitmap;
    /**
     * achivDate and achivTime are set from feed.getTime() at the end of onViewCreated. share is
     * built from them in the share dialog, so a share made before that parsing ran would carry
     * nulls.
     */
    String share,achivDate,achivTime,curDateTimee,differentDateTime,strComment,name;

    /**
     * Request code passed to requestPermissions. The permission result is tagged with this value.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;

    List<PojoLikes> likesList = new ArrayList<>();
    Button btnLike, btnBack, btnComments;
    /**
     * Tapping this view opens the poster's profile screen.
     */
    View viewName;

    /**
     * Only inflates the layout, without attaching it to the container. All view lookups and data
     * binding happen in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_feed, container, false);
    }

    /**
     * The order matters here. Views are bound first, then the arguments are read, the adapter is
     * attached, the feed is rendered and the listeners are set. After that the network loads
     * start, and the time parsing at the end returns early when there is no feed object.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerProfile);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvComments = (TextView) view.findViewById(R.id.tvComments);
        tvLikes = (TextView) view.findViewById(R.id.tvClaps);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvTime1 = (TextView) view.findViewById(R.id.tvTime1);
        tvMoreLikes = (TextView) view.findViewById(R.id.tvmoreLikes);
        tvClapped = (TextView) view.findViewById(R.id.tvClapped);
        imgPost = (SimpleDraweeView) view.findViewById(R.id.imgPosts);
        imgPost1 = (SimpleDraweeView) view.findViewById(R.id.imgAcheived);
        imgProfile = (SimpleDraweeView) view.findViewById(R.id.imgProfile);
        imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
        imgLike = (SimpleDraweeView) view.findViewById(R.id.imgLike);
        imgLike1 = (SimpleDraweeView) view.findViewById(R.id.imgLike1);
        imgPortFeed = (SimpleDraweeView) view.findViewById(R.id.imgPortPosts);
        imgPortFeed1 = (SimpleDraweeView) view.findViewById(R.id.imgPortAchieved);
        ivPlayL = (ImageView) view.findViewById(R.id.ivPlayL);
        ivPlayP = (ImageView) view.findViewById(R.id.ivPlayP);
        ivBitmapL = (ImageView) view.findViewById(R.id.ivBitmapL);
        ivBitmapP = (ImageView) view.findViewById(R.id.ivBitmapP);
        ivPlayL1 = (ImageView) view.findViewById(R.id.ivPlayL1);
        ivPlayP1 = (ImageView) view.findViewById(R.id.ivPlayP1);
        ivBitmapL1 = (ImageView) view.findViewById(R.id.ivBitmapL1);
        ivBitmapP1 = (ImageView) view.findViewById(R.id.ivBitmapP1);
        btnBack = (Button) view.findViewById(R.id.btnBack);
        btnLike = (Button) view.findViewById(R.id.btnLike);
        btnShare = (ImageButton) view.findViewById(R.id.btnShare);
        btnComments = (Button) view.findViewById(R.id.btnComments);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        relativeLikes = (RelativeLayout) view.findViewById(R.id.relativeLikes);
        // Created before any request is made, because callGetCommentsApi shows it right away.
        mProgressDialog = GeneralFunctions.createProgressDialog(getActivity());

        // This second assignment replaces the recyclerProfile lookup made above, so the layout
        // manager and comments adapter are attached to the recyclerComments view.
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerComments);
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        relImages = (RelativeLayout) view.findViewById(R.id.relImages);
        relImagesLL = (RelativeLayout) view.findViewById(R.id.relImagesLL);
        viewName = view.findViewById(R.id.viewName);
        swipeToRefresh = (SwipyRefreshLayout) view.findViewById(R.id.swipeToRefesh);

        // "feed_info" holds the whole feed as JSON. Gson maps it onto PojoFeeds, and a missing key
        // leaves feed null.
        Bundle bundle = getArguments();

        if (bundle != null) {
            feed = new Gson().fromJson(bundle.getString("feed_info"), PojoFeeds.class);
        }
        // A null "feed_id" leaves the field unchanged instead of overwriting it.
        Bundle bundlee = getArguments();
        if (bundlee != null) {
            if (bundlee.getString("feed_id") != null) {
                feed_id = bundlee.getString("feed_id");
            }
        }
        // Pulling up from the bottom edge reloads both lists. The spinner is stopped only in the
        // comments callbacks and the comments offline path.
        swipeToRefresh.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        swipeToRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                callGetCommentsApi();
                callGetLikesApi();
            }
        });
        // The adapter starts with an empty list, and notifyAdapter later supplies each server
        // result. It receives feed_id as it stands at this point, which is the argument's value.
        // The feed's own id is assigned only below.
        commentsList = new ArrayList<>();
        adapterComments = new AdapterComments(getActivity(), commentsList, feed_id);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterComments);

        if (feed != null) {
            // When both arguments are given, the feed object's id wins over the "feed_id"
            // argument.
            feed_id = feed.getFeedId();

            // A null or empty picture path leaves the profile view at its layout default.
            if (feed.getUserPic() != null) {
                String img = feed.getUserPic();
                if (!img.isEmpty()) {
                    // Pictures stored on the app server go through the thumbnail script; others are full URLs
                    if (img.contains("PLED_DB")) {
                        imgProfile.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getUserPic() + "&w=100&100"));
                    } else {
                        Uri picUri = Uri.parse(img);
                        imgProfile.setImageURI(picUri);
                    }

                }
            }
            // A non-empty username is shown as it is. Otherwise first and last name are joined and
            // only the first character is uppercased, e.g. "abc def" becomes "Abc def".
            if (feed.getUsername()!=null && !feed.getUsername().equals("")){
                name = feed.getUsername();
            }else {
                name = feed.getFirstName()+" "+feed.getLastName();
                name = capitalize(name);
            }
            tvName.setText(name);

            // capitalize needs a non-empty title, because it reads charAt(0).
            String title = capitalize(feed.getFeedTitle());
            tvTitle.setText(title);
            // Counts arrive as strings and are shown unchanged. Later like actions reload the
            // clapper strip, not these counts.
            tvLikes.setText(feed.getLikes());
            tvComments.setText(feed.getComments());

            // With a null orientation, none of the media, status or visibility setup below runs,
            // and every media view keeps its layout default.
            if (feed.getFeed_orientation() != null) {
                // "0" is landscape, anything else portrait
                if (feed.getFeed_orientation().equals("0")) {
                    // Landscape hides the portrait container, so only imgPost and imgPost1 are
                    // visible.
                    linearLayout.setVisibility(View.GONE);
                    // The main media path must be non-null. It is an image if it contains
                    // "PLED_DB_IMAGE" and a video if it contains "PLED_DB_VIDEO". A path with
                    // neither marker leaves the media views as laid out and sets no status icon.
                    if (feed.getFeedImage().contains("PLED_DB_IMAGE")) {
                        ivPlayL1.setVisibility(View.GONE);
                        ivPlayL.setVisibility(View.GONE);
                        ivBitmapL.setVisibility(View.GONE);
                        ivBitmapL1.setVisibility(View.GONE);
                        imgPost.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage() + "&w=700&600"));
                        // getStatus() must be non-null, because a switch on a null String throws
                        // NullPointerException. Any value other than the three named cases gets
                        // the pending icon.
                        switch (feed.getStatus()) {
                            case "achieved":
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_achieved));
                                // Only achieved posts show the second media, and its path must
                                // then be non-null. If that path has neither marker, nothing is
                                // shown for it.
                                if (feed.getFeedImage1().contains("PLED_DB_IMAGE")) {
                                    imgPost1.setVisibility(View.VISIBLE);
                                    imgPost1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage1() + "&w=700&h=600"));

                                } else {
                                    if (feed.getFeedImage1().contains("PLED_DB_VIDEO")) {
                                        ivPlayL1.setVisibility(View.VISIBLE);
                                        ivBitmapL1.setVisibility(View.VISIBLE);
                                        String myUrl = WebConstants.IMAGE_BASE_URL + feed.getFeedImage1();
                                        // Starts an asynchronous thumbnail fetch for the video at
                                        // the full base URL. The frame arrives later through
                                        // thumbnail() and lands on ivBitmapL1, the view passed
                                        // here.
                                        VideoThumbnail videoThumbnail = new VideoThumbnail(getActivity(), this, ivBitmapL1);
                                        videoThumbnail.execute(myUrl);
                                    }
                                }
                                break;
                            case "failed":
                                imgPost1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed));
                                break;
                            case "neglected":
                                imgPost1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_neglected_big));
                                break;
                            default:
                                imgPost1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_pending));
                                break;
                        }


                    } else if (feed.getFeedImage().contains("PLED_DB_VIDEO")) {
                        ivPlayL1.setVisibility(View.GONE);
                        ivPlayL.setVisibility(View.VISIBLE);
                        ivBitmapL.setVisibility(View.VISIBLE);
                        ivBitmapL1.setVisibility(View.GONE);
                        String myUrl = WebConstants.IMAGE_BASE_URL + feed.getFeedImage();
                        VideoThumbnail videoThumbnail = new VideoThumbnail(getActivity(), this, ivBitmapL);
                        videoThumbnail.execute(myUrl);
                        switch (feed.getStatus()) {
                            case "achieved":
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_achieved));
                                if (feed.getFeedImage1().contains("PLED_DB_IMAGE")) {
                                    imgPost1.setVisibility(View.VISIBLE);
                                    imgPost1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage1() + "&w=700&h=600"));
                                } else {
                                    if (feed.getFeedImage1().contains("PLED_DB_VIDEO")) {
                                        ivPlayL1.setVisibility(View.VISIBLE);
                                        ivBitmapL1.setVisibility(View.VISIBLE);
                                        String urlClick = WebConstants.IMAGE_BASE_URL + feed.getFeedImage1();
                                        VideoThumbnail videoThumbnail1 = new VideoThumbnail(getActivity(), this, ivBitmapL1);
                                        videoThumbnail1.execute(urlClick);
                                    }
                                }
                                break;
                            case "failed":
                                imgPost1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed));
                                break;
                            case "neglected":
                                imgPost1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_neglected_big));
                                break;
                            default:
                                imgPost1.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_pending));
                                break;
                        }

                    }
                } else {
                    // Portrait shows its own container, and imgPost is set INVISIBLE rather than
                    // GONE, so it still keeps its layout space.
                    linearLayout.setVisibility(View.VISIBLE);
                    if (feed.getFeedImage().contains("PLED_DB_IMAGE")) {
                        ivBitmapP.setVisibility(View.GONE);
                        ivPlayP.setVisibility(View.GONE);
                        ivBitmapP1.setVisibility(View.GONE);
                        ivPlayP1.setVisibility(View.GONE);
                        imgPost.setVisibility(View.INVISIBLE);
                        if (feed.getFeedImage() != null) {
                            imgPortFeed.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage() + "&w=700&600"));
                        }
                        // As in landscape, any unknown status shows the pending icon.
                        switch (feed.getStatus()) {
                            case "achieved":
                                // The container of the second portrait media is shown only for
                                // achieved posts. The failed and neglected cases hide it, and the
                                // default case leaves it untouched.
                                relImagesLL.setVisibility(View.VISIBLE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_achieved));
                                if (feed.getFeedImage1().contains("PLED_DB_IMAGE")) {
                                    imgPortFeed1.setVisibility(View.VISIBLE);
                                    imgPortFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage1() + "&w=700&600"));
                                } else {
                                    if (feed.getFeedImage1().contains("PLED_DB_VIDEO")) {
                                        ivBitmapP1.setVisibility(View.VISIBLE);
                                        ivPlayP1.setVisibility(View.VISIBLE);
                                        String myUrl2 = WebConstants.IMAGE_BASE_URL + feed.getFeedImage1();
                                        VideoThumbnail videoThumbnail = new VideoThumbnail(getActivity(), this, ivBitmapP1);
                                        videoThumbnail.execute(myUrl2);
                                    }
                                }
                                break;
                            case "failed":
                                relImagesLL.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed));
                                imgPortFeed1.setVisibility(View.GONE);
                                break;
                            case "neglected":
                                relImagesLL.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_neglected_big));
                                imgPortFeed1.setVisibility(View.GONE);
                                break;
                            // Unlike the landscape default, this case leaves relImagesLL and
                            // imgPortFeed1 in whatever state the layout gave them.
                            default:
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_pending));
                                break;
                        }
                    } else if (feed.getFeedImage().contains("PLED_DB_VIDEO")) {

                        // The portrait video branch shows the main thumbnail and overlay. It does
                        // not hide the second media's overlay first, so that overlay keeps its
                        // layout visibility unless the achieved case sets it.
                        ivBitmapP.setVisibility(View.VISIBLE);
                        ivPlayP.setVisibility(View.VISIBLE);
                        String myUrl2 = WebConstants.IMAGE_BASE_URL + feed.getFeedImage();
                        VideoThumbnail videoThumbnail = new VideoThumbnail(getActivity(), this, ivBitmapP);
                        videoThumbnail.execute(myUrl2);
                        switch (feed.getStatus()) {
                            case "achieved":
                                relImagesLL.setVisibility(View.VISIBLE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_achieved));
                                if (feed.getFeedImage1().contains("PLED_DB_IMAGE")) {
                                    imgPortFeed1.setVisibility(View.VISIBLE);
                                    imgPortFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + feed.getFeedImage1() + "&w=700&600"));
                                } else {
                                    if (feed.getFeedImage1().contains("PLED_DB_VIDEO")) {
                                        ivBitmapP1.setVisibility(View.VISIBLE);
                                        ivPlayP1.setVisibility(View.VISIBLE);
                                        String myUrl3 = WebConstants.IMAGE_BASE_URL + feed.getFeedImage1();
                                        VideoThumbnail videoThumbnail1 = new VideoThumbnail(getActivity(), this, ivBitmapP1);
                                        videoThumbnail1.execute(myUrl3);
                                    }
                                }
                                break;
                            case "failed":
                                relImagesLL.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed));
                                imgPortFeed1.setVisibility(View.GONE);
                                break;
                            case "neglected":
                                relImagesLL.setVisibility(View.GONE);
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_neglected_big));
                                imgPortFeed1.setVisibility(View.GONE);
                                break;
                            default:
                                imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_pending));
                                break;
                        }
                    }


                }
            }
        }
        // The whole feed goes to the profile screen as JSON under "user_details". The slide-in
        // animation replaces the default activity transition.
        viewName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OtherUsersActivity.class);
                intent.putExtra("user_details", new Gson().toJson(feed));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is taken when the button is pressed, before the dialog appears. It
                // therefore captures relImages as it looks at that moment, at its current size.
                bitmap = getBitmapFromView(relImages);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("You want to Share or Report this post?");
                builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The text uses achivDate and achivTime in their raw "Mon dd,yyyy" and
                        // 24-hour "hh:mm" forms, not the 12-hour form shown in tvTime1.
                        share = "Goal: " + feed.getFeedTitle() + "\n" + "Achivement Date: "
                                + achivDate + " at " + achivTime + " \n ...via Pledgr";
                        // Sharing continues in onPermissionOk once the permission result arrives
                        requestStoragePermission();
                        // This runs in the same click handler right after the request is sent. The
                        // permission result is delivered later, so the fragment is registered with
                        // HomeActivity before that result can arrive.
                        HomeActivity.setFragmentContext(FeedDetailFragment.this);
                    }
                });

                builder.setNegativeButton("Report", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The report screen gets only the feed id and replaces the content of
                        // flContainer through the activity's fragment manager.
                        FragmentReport reportFragment = new FragmentReport();
                        Bundle args = new Bundle();
                        args.putString("feed_id", feed_id);
                        reportFragment.setArguments(args);
                        GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(),
                                reportFragment,
                                "", R.id.flContainer, false, true, 3).commit();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });
        // The like button, the "clapped" text, the clapper strip and double taps on any post image
        // all send the same like request.
        // "+N" of the clapper strip opens everyone who clapped.
        tvMoreLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GeneralActivity is told by the "likes" value of "intent_from" which list to show
                // for this feed id.
                Intent intent = new Intent(getActivity(), GeneralActivity.class);
                intent.putExtra("intent_from", "likes");
                intent.putExtra("feed_id", feed_id);
                startActivity(intent);
            }
        });
        // Each of these like triggers calls callLikeApi, which refreshes the clapper strip but not
        // the tvLikes count.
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

        // The first load of both lists happens here, after all listeners exist. The two requests
        // run concurrently, and their callbacks may arrive in either order.
        callGetCommentsApi();
        callGetLikesApi();
        // The play overlays build the video URL from IMAGE_BASE_URL plus the stored path, the same
        // base that the thumbnail fetch uses. ivPlayP and ivPlayL play the main media, and the "1"
        // overlays play the second.
        ivPlayP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUrii = WebConstants.IMAGE_BASE_URL + feed.getFeedImage();
                PlayVideoFragment playVideoFragment = new PlayVideoFragment();
                Bundle args = new Bundle();
                args.putString("VideoURL", strUrii);
                playVideoFragment.setArguments(args);
                // These transactions use this fragment's own manager from getFragmentManager(),
                // while the report and comments screens use the activity's support manager.
                GeneralFunctions.startFragmentTransaction(getFragmentManager(), playVideoFragment,
                        "", R.id.flContainer, false, true, 3).commit();
            }
        });

        ivPlayL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUrii = WebConstants.IMAGE_BASE_URL + feed.getFeedImage();
                PlayVideoFragment playVideoFragment = new PlayVideoFragment();
                Bundle args = new Bundle();
                args.putString("VideoURL", strUrii);
                playVideoFragment.setArguments(args);
                GeneralFunctions.startFragmentTransaction(getFragmentManager(), playVideoFragment,
                        "", R.id.flContainer, false, true, 3).commit();
            }
        });

        ivPlayP1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUrii = WebConstants.IMAGE_BASE_URL + feed.getFeedImage1();
                PlayVideoFragment playVideoFragment = new PlayVideoFragment();
                Bundle args = new Bundle();
                args.putString("VideoURL", strUrii);
                playVideoFragment.setArguments(args);
                GeneralFunctions.startFragmentTransaction(getFragmentManager(), playVideoFragment,
                        "", R.id.flContainer, false, true, 3).commit();
            }
        });

        ivPlayL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUrii = WebConstants.IMAGE_BASE_URL + feed.getFeedImage1();
                PlayVideoFragment playVideoFragment = new PlayVideoFragment();
                Bundle args = new Bundle();
                args.putString("VideoURL", strUrii);
                playVideoFragment.setArguments(args);
                GeneralFunctions.startFragmentTransaction(getFragmentManager(), playVideoFragment,
                        "", R.id.flContainer, false, true, 3).commit();
            }
        });

        // A single tap does nothing. A double tap sends a like and posts RefreshData(1) on the
        // default EventBus for any subscriber to act on. The event is posted immediately, before
        // the like request has finished.
        imgPost.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }

            @Override
            public void onDoubleClick(View v) {
                callLikeApi();
                EventBus.getDefault().post(new RefreshData(1));
            }
        });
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

        // Tapping the clapper strip sends a like. callGetLikesApi shows the strip only while there
        // are no likes.
        relativeLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callLikeApi();

            }
        });
        btnComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comments screen receives only feed_id and loads its own data.
                CommentsFragment commentsFragment = new CommentsFragment();
                Bundle args = new Bundle();
                // feed_id is the feed's own id, or the argument's when no feed was passed.
                args.putString("feed_id", feed_id);
                commentsFragment.setArguments(args);
                GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(),
                        commentsFragment,
                        "", R.id.flContainer, true, true, 3).commit();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops synchronously, so this screen is removed before the click handler returns.
                getFragmentManager().popBackStackImmediate();
            }
        });
        // Opened with only a "feed_id" argument, there are no times to show.
        if (feed == null) return;
        // Both times are "yyyy-mm-dd hh:mm..." strings
        String time = feed.getTime();
        // The feed time's first space-separated token is the date, and the second token is
        // skipped. A string with no space, or a date with fewer than three dash-separated parts,
        // throws NoSuchElementException.
        String time1 = feed.getFeedTime();
        StringTokenizer first = new StringTokenizer(time1, " ");
        String firstpart = first.nextToken();
        first.nextToken();
        StringTokenizer token1,token2,token3;
        token1 = new StringTokenizer(firstpart, "-");
        String yy1 = token1.nextToken();
        String mm1 = token1.nextToken();
        String dd1 = token1.nextToken();
        // The month is converted to a short name and the date is rebuilt day first, e.g. parts
        // "yyyy","03","05" give "05 Mar,yyyy". An unknown month number becomes an empty name.
        mm1 = monthName(mm1);
        String achivDate1 = dd1+" "+mm1+","+yy1;
        tvTime.setText(achivDate1);

        // This timestamp must have both a date token and a "hh:mm" time token. It feeds tvTime1
        // and the share text, with the month first, e.g. "Mar 05,yyyy".
        StringTokenizer st = new StringTokenizer(time, " ");

        String dateMonth = st.nextToken();
        String timeMin = st.nextToken();

        token2 = new StringTokenizer(dateMonth, "-");

        String yy = token2.nextToken();
        String mm = token2.nextToken();
        String dd = token2.nextToken();

        token3 = new StringTokenizer(timeMin, ":");

        String hh = token3.nextToken();
        String min = token3.nextToken();

        mm = monthName(mm);
        achivDate = mm+" "+dd+","+yy;
        achivTime = hh+":"+min;
        // Convert the 24-hour time to 12-hour format with AM/PM
        int hh1 = Integer.parseInt(hh);
        int min1 = Integer.parseInt(min);
        String format;
        if (hh1 > 12) {
            hh1 -= 12;
            format = "PM";
        } else if (hh1 == 0) {
            hh1 += 12;
            format = "AM";
        } else if (hh1 == 12)
            format = "PM";
        else
            format = "AM";
        String min2;
        // The minutes are padded back to two digits after the int round trip, e.g. "07" becomes 7
        // and then "07" again.
        if (min1 < 10)
            min2 = "0" + min1;
        else
            min2 = String.valueOf(min1);

        String aTime = new StringBuilder().append(hh1).append(':')
                .append(min2).append(" ").append(format).toString();
        // Gives, e.g., "Mar 05,yyyy at 2:07 PM" for a time of "14:07".
        tvTime1.setText(achivDate+" at "+aTime);

    }


    /**
     * Posts a like for the global user_id and this feed_id. The response body is never read. A
     * successful HTTP status only triggers a reload of the likes list, and that reload redraws the
     * clapper strip. When offline, it shows the network error and sends nothing.
     */
    private void callLikeApi() {
        if (GeneralFunctions.isOnline(getContext())) {
            Call<PojoLikePost> call = RestClient.get().apiPostLike(ApplicationGlobal.user_id, feed_id);
            call.enqueue(new Callback<PojoLikePost>() {
                @Override
                public void onResponse(Call<PojoLikePost> call, Response<PojoLikePost> response) {
                    if (response.isSuccessful()) {
                        callGetLikesApi();
                    }
                }

                @Override
                public void onFailure(Call<PojoLikePost> call, Throwable t) {
                    GeneralFunctions.showNetworkError(getView());
                }
            });
        } else {
            GeneralFunctions.showNetworkError(getView());
        }
    }

    /**
     * Fetches everyone who clapped for feed_id and redraws the strip from that list. It runs on
     * screen load, on pull-to-refresh and after each successful like.
     */
    private void callGetLikesApi() {
        if (GeneralFunctions.isOnline(getActivity())) {
            Call<PojoLikesGet> call = RestClient.get().apiGetLikes(feed_id);
            call.enqueue(new Callback<PojoLikesGet>() {
                @Override
                public void onResponse(Call<PojoLikesGet> call, Response<PojoLikesGet> response) {
                    // getSuccess() must be non-null, because equals is called on it. A success
                    // value of 0, a null body or null data leaves the strip unchanged.
                    if (response.body() != null && !response.body().getSuccess().equals(0)) {
                        if (response.body().getData() != null) {
                            // With no likes, the first avatar is hidden and the strip shows an
                            // invitation. imgLike1 and tvMoreLikes are left as they were before.
                            if (response.body().getData().size() == 0) {
                                imgLike.setVisibility(View.GONE);
                                relativeLikes.setVisibility(View.VISIBLE);
                                tvClapped.setText("Be the first one to clap");

                            }
                            // Show the first two clappers' pictures and a "+n" count for the rest
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                // For one or more likes the strip is set INVISIBLE, so the
                                // tappable strip appears only in the zero-likes case. Avatars use
                                // the server's thumbnail URL for marked paths and the raw path
                                // otherwise, and a null getUserPic() throws.
                                if (i == 0) {
                                    tvMoreLikes.setVisibility(View.GONE);
                                    relativeLikes.setVisibility(View.INVISIBLE);
                                    imgLike.setVisibility(View.VISIBLE);
                                    tvClapped.setText("clapped for this");
                                    imgLike1.setVisibility(View.GONE);
                                    if (response.body().getData().get(i).getUserPic().contains("PLED_DB_IMAGE")) {
                                        imgLike.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + response.body().getData().get(i).getUserPic() + "&w=80&80"));
                                    } else {
                                    imgLike.setImageURI(Uri.parse(response.body().getData().get(i).getUserPic()));
                                }
                                } else if (i == 1) {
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
                                    // Every index from 2 upward writes the same text, so the last
                                    // write is what shows, e.g. 5 clappers give two avatars and
                                    // "+3". With exactly 2 clappers this branch never runs and
                                    // tvMoreLikes stays hidden.
                                    tvMoreLikes.setVisibility(View.VISIBLE);
                                    int value = response.body().getData().size() - 2;
                                    String strI = String.valueOf(value);
                                    tvMoreLikes.setText("+" + strI);
                                    tvClapped.setText("clapped for this");
                                }
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<PojoLikesGet> call, Throwable t) {
                    GeneralFunctions.showNetworkError(getView());
                }
            });
        } else {
            // The offline path also dismisses the progress dialog, even though this method never
            // shows it.
            GeneralFunctions.showNetworkError(getView());
            mProgressDialog.dismiss();
        }
    }

    /**
     * Loads all comments for feed_id as seen by the global user, then hands them to the adapter in
     * reverse of the server's order.
     */
    private void callGetCommentsApi() {
        if (GeneralFunctions.isOnline(getActivity())) {
            // The dialog is shown only when a request is actually sent. Every callback path below
            // dismisses it.
            mProgressDialog.show();
            Call<PojoCommentsGet> call = RestClient.get().apiGetComments(ApplicationGlobal.user_id, feed_id);
            call.enqueue(new Callback<PojoCommentsGet>() {
                @Override
                public void onResponse(Call<PojoCommentsGet> call, Response<PojoCommentsGet> response) {
                    // The spinner and dialog are stopped before the body is checked, so they stop
                    // for error responses too.
                    swipeToRefresh.setRefreshing(false);
                    mProgressDialog.dismiss();
                    if (response.body() != null && !response.body().getSuccess().equals(0)) {
                        if (response.body().getData() != null) {
                            // The response list becomes the field, and it is reversed in place
                            // before the adapter sees it. The adapter and the field therefore
                            // share one list object.
                            commentsList = response.body().getData();
                            Collections.reverse(commentsList);
                            adapterComments.notifyAdapter(commentsList);
                        }

                    }
                }

                @Override
                public void onFailure(Call<PojoCommentsGet> call, Throwable t) {
                    swipeToRefresh.setRefreshing(false);
                    mProgressDialog.dismiss();
                    GeneralFunctions.showNetworkError(getView());
                }
            });
        } else {
            // Offline, no dialog was shown, so only the pull-to-refresh spinner is stopped.
            swipeToRefresh.setRefreshing(false);
            GeneralFunctions.showNetworkError(getView());
        }
    }

    /**
     * Asks the server to change this feed's status, so it needs a non-null feed. It sends no
     * connectivity check.
     */
    private void callChangeStatusApi() {
        mProgressDialog.show();
        Call<PojoSuccess> call = RestClient.get().apiChangeStatus(feed.getFeedId());
        call.enqueue(new Callback<PojoSuccess>() {
            @Override
            public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {
                mProgressDialog.dismiss();
                // Here getSuccess() is compared as a number. A null body leaves the icon
                // unchanged, and so does a success value of 0.
                if (response.body() != null && response.body().getSuccess() != 0) {
                    // The message is matched exactly. Any other message with a non-zero success
                    // value shows the larger pending icon.
                    if (response.body().getMsg().equals("feed achieved successfully")) {
                        imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_achieved));
                    } else {
                        imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_pending_big));
                    }
                }
            }

            @Override
            public void onFailure(Call<PojoSuccess> call, Throwable t) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Posts a like for the given feed id and then toggles the local like state. The progress wheel
     * is hidden and tvLikes shown again on every outcome: success, failure and offline.
     */
    private void callLikesApi(String feedId) {
        if (GeneralFunctions.isOnline(getActivity())) {
            Call<PojoLikePost> call = RestClient.get().apiPostLike(ApplicationGlobal.user_id, feedId);

            call.enqueue(new Callback<PojoLikePost>() {
                @Override
                public void onResponse(Call<PojoLikePost> call, Response<PojoLikePost> response) {
                    progressWheel.setVisibility(View.GONE);
                    tvLikes.setVisibility(View.VISIBLE);
                    if (response.body() != null && !response.body().getSuccess().equals(0)) {
                        // The toggle uses the feed's is_liked flag, so feed must be non-null and
                        // the likes string must parse as an int. For example, likes "7" with
                        // is_liked "0" gives "8", is_liked "1" and the orange background. With
                        // is_liked "1" it gives "6" and the grey background. Any other flag value
                        // changes nothing.
                        if (feed.getIs_liked().equals("0")) {
                            feed.setIs_liked("1");
                            int clapCount = Integer.parseInt(feed.getLikes()) + 1;
                            tvLikes.setText(String.valueOf(clapCount));
                            feed.setLikes(String.valueOf(clapCount));
                            relativeLikes.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_background_btn_orange));
                        } else if (feed.getIs_liked().equals("1")) {
                            feed.setIs_liked("0");
                            int clapCount = Integer.parseInt(feed.getLikes()) - 1;
                            feed.setLikes(String.valueOf(clapCount));
                            tvLikes.setText(String.valueOf(clapCount));
                            relativeLikes.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_background_btn_grey));
                        }

                    }
                }

                @Override
                public void onFailure(Call<PojoLikePost> call, Throwable t) {
                    progressWheel.setVisibility(View.GONE);
                    tvLikes.setVisibility(View.VISIBLE);
                    GeneralFunctions.showNetworkError(getView());
                }
            });

        } else {
            progressWheel.setVisibility(View.GONE);
            tvLikes.setVisibility(View.VISIBLE);
            GeneralFunctions.showNetworkError(getView());

        }
    }

    /**
     * Turns the span between two dates into one unit with a count, using the largest unit whose
     * count is above zero. A negative span falls through to seconds, e.g. -5000 ms gives "-5
     * second ago".
     */
    public String printDifference(Date startDate, Date endDate) {

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        // Each unit is built from the one below it. Months count as a fixed 30 days and years as
        // 365 days, so calendar month lengths and leap days are ignored.
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long monthsInMilli = daysInMilli * 30;
        long yearInMilli = daysInMilli * 365;


        // Each step divides by a unit and keeps the remainder for the next smaller unit. For
        // example, 90,061,000 ms splits into 0 years, 0 months, 1 day, 1 hour, 1 minute and 1
        // second.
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

        String formatteDate="";
        // Only the first non-zero unit is reported, so the 90,061,000 ms example yields "1 day
        // ago" and drops the rest. The month and year texts end with an extra space.
        if (elapsedYears<=0){
            if (elapsedMonths<=0){
                if (elapsedDays<=0){
                    if (elapsedHours<=0){
                        if (elapsedMinutes<=0){
                            formatteDate=elapsedSeconds+" "+"second ago";
                        }else {
                            formatteDate=elapsedMinutes+" "+"minute ago";
                        }
                    }else {
                        formatteDate=elapsedHours+" "+"hour ago";
                    }
                }else {
                    formatteDate=elapsedDays+" "+"day ago";
                }
            }else {
                formatteDate=elapsedMonths+" "+"month ago ";
            }
        }else
            formatteDate=elapsedYears+" "+"year ago ";

        return formatteDate;
    }


    /**
     * The request is issued every time, whatever the rationale check returns. The result is tagged
     * with STORAGE_PERMISSION_CODE and is delivered to the host activity, because the call is made
     * on the activity.
     */
    private void requestStoragePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {

        }

        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    //We are calling this method to check the permission status
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    /**
     * Uppercases only the first character and leaves the rest as it is. An empty string throws
     * StringIndexOutOfBoundsException, and null throws NullPointerException.
     */
    private String capitalize(String line) {
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of the view's current size. The view must already
     * be laid out, because a zero width or height makes createBitmap throw
     * IllegalArgumentException.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // The background is painted first, or white when the view has none, so transparent parts
        // of the view are not left transparent in the shared image.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // draw() paints the view and its children on top of the background already on the canvas.
        view.draw(canvas);
        return returnedBitmap;
    }

    @Override
    public void onPermissionOk() {
        DownloadImagesTask downloadImagesTask = new DownloadImagesTask(getActivity(), share);
        downloadImagesTask.execute(bitmap);
    }

    @Override
    public void thumbnail(Bitmap result, ImageView iv) {
        iv.setImageBitmap(result);
    }

    /**
     * Maps a month number in text form to a three-letter name. It accepts "1" to "9" with or
     * without a leading zero and "10" to "12" as written. Anything else, e.g. "13", "00" or " 3",
     * returns an empty string instead of throwing.
     */
    public String monthName(String monthNumber) {
        String name = "";

        if (monthNumber.equals("01") || monthNumber.equals("1")) {
            name = "Jan";
        } else if (monthNumber.equals("02") || monthNumber.equals("2")) {
            name = "Feb";
        } else if (monthNumber.equals("03") || monthNumber.equals("3")) {
            name = "Mar";
        } else if (monthNumber.equals("04") || monthNumber.equals("4")) {
            name = "Apr";
        } else if (monthNumber.equals("05") || monthNumber.equals("5")) {
            name = "May";
        } else if (monthNumber.equals("06") || monthNumber.equals("6")) {
            name = "Jun";
        } else if (monthNumber.equals("07") || monthNumber.equals("7")) {
            name = "Jul";
        } else if (monthNumber.equals("08") || monthNumber.equals("8")) {
            name = "Aug";
        } else if (monthNumber.equals("09") || monthNumber.equals("9")) {
            name = "Sep";
        } else if (monthNumber.equals("10")) {
            name = "Oct";
        } else if (monthNumber.equals("11")) {
            name = "Nov";
        } else if (monthNumber.equals("12")) {
            name = "Dec";
        }
        return name;
    }
}
