/*
 * Drives a RecyclerView that shows one profile header at adapter position 0, followed by one row
 * per PojoFeeds item, so list index i is always drawn at position i + 1 and every feed lookup
 * subtracts one. The isHome and isGrid flags, set through notifyAdapter or by the header's filter
 * taps, choose between two row styles: full feed cards with author, title, counts and posting
 * time, or compact grid tiles whose slot sizes are derived from the screen width. Within a row,
 * the feed_orientation and status values decide which image slots, video frame slots and status
 * sticker appear. Video frames come from VideoThumbnail tasks that hand their bitmap back through
 * thumbnail(). The header shows the user's profile and counts, wires the follow and chat actions,
 * and turns filter taps into "setPending" local broadcasts. Tapping any media slot opens
 * ShowFeedActivity with the item serialized as JSON.
 */
package com.elbedex.pledgr.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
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
import com.elbedex.pledgr.activities.FollowActivity;
import com.elbedex.pledgr.activities.GeneralActivity;
import com.elbedex.pledgr.activities.ShowFeedActivity;
import com.elbedex.pledgr.fragments.ChatFragment;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.OnThumbnailGenerated;
import com.elbedex.pledgr.utils.VideoThumbnail;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.api.WebConstants;
import com.elbedex.pledgr.webservices.pojos.PojoFeeds;
import com.elbedex.pledgr.webservices.pojos.PojoSuccess;
import com.elbedex.pledgr.webservices.pojos.UserData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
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
 * Implements OnThumbnailGenerated so that each VideoThumbnail started during binding can report
 * its finished bitmap back to the adapter, which places it into the ImageView passed along with
 * it.
 */
public class AdapterProfile extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnThumbnailGenerated {
    /**
     * Backing list for the feed rows. getItemCount reads its size without a null check, so it must
     * never be null, even though the home branch of onBindViewHolder does test for null.
     * notifyAdapter replaces this reference rather than adding to it, so the rows read from the
     * caller's list object, including when a tap is handled.
     */
    List<PojoFeeds> list_feeds = new ArrayList<>();
    /**
     * cntxt and activity receive the same FragmentActivity from the constructor. cntxt is used for
     * starting activities and loading drawables; activity is used for transition animations, the
     * fragment manager, local broadcasts, network checks and the window that shows errors.
     */
    Context cntxt;
    FragmentActivity activity;
    String curDateTimee, differentDateTime;
    UserData userData;
    /**
     * Compared against "OtherUser" when a header holder is created. That value switches the header
     * to the variant for viewing someone else's profile; any other value keeps the settings,
     * refresh and filter controls.
     */
    String strFrom;
    /**
     * Used only by the grid branch. A third of it is the full tile height, and half of that third
     * is the height or width each slot gets when two media share one tile.
     */
    int width;
    /**
     * Read only by the header's refresh button to decide which way to toggle. That listener swaps
     * the visible controls and broadcasts the opposite value, but it does not change this field,
     * which only the constructor and notifyAdapter set.
     */
    boolean isPending = false;
    /**
     * Both start false. isHome decides the view type of every feed row and which holder
     * onCreateViewHolder builds; isGrid gates whether type-2 rows are filled at all. notifyAdapter
     * sets both, and the header's filter icons also assign isHome directly.
     */
    Boolean isHome = false, isGrid = false;
    /**
     * Refresh indicator owned by the hosting screen; call_follow_api stops its spinner when the
     * follow request completes or fails.
     */
    SwipyRefreshLayout swipyRefreshLayout;

    /**
     * isHome and isGrid keep their false defaults here. Feed rows bound before the first
     * notifyAdapter call are therefore type 2 and stay unfilled, because the grid branch requires
     * isGrid; only the header is populated until then.
     */
    public AdapterProfile(FragmentActivity context, List<PojoFeeds> list_feeds, UserData userData, String strFrom, int width, boolean isPending, SwipyRefreshLayout swipyRefreshLayout) {
        this.cntxt = context;
        this.list_feeds = list_feeds;
        this.userData = userData;
        this.activity = context;
        this.strFrom = strFrom;
        this.width = width;
        this.isPending = isPending;
        this.swipyRefreshLayout = swipyRefreshLayout;
    }

    /**
     * Replaces the list, the user shown in the header and all three mode flags at once, then
     * redraws everything. A new isHome changes getItemViewType for every feed row, so RecyclerView
     * asks for holders of the matching layout instead of reusing ones of the old type.
     */
    public void notifyAdapter(List<PojoFeeds> list_feeds, UserData userData, boolean isPending, Boolean isHome, boolean isGrid) {

        this.list_feeds = list_feeds;
        this.userData = userData;
        this.isPending = isPending;
        this.isHome = isHome;
        this.isGrid = isGrid;

        // Rebinds the header too, but only the header part of onBindViewHolder runs again. What
        // the ViewHolderHeader constructor set up stays as it was on a reused holder, such as the
        // OtherUser layout, the follow label and the initial filter icons.
        notifyDataSetChanged();

    }

    /**
     * Callback for the VideoThumbnail tasks started during binding. It only sets the given bitmap
     * on the given ImageView, so which slot shows the frame is decided entirely by the view handed
     * to the task's constructor.
     */
    @Override
    public void thumbnail(Bitmap bitmap, ImageView ivPlay1) {
        ivPlay1.setImageBitmap(bitmap);
    }

    /**
     * Position 0 always gets the header layout. For other positions the choice reads isHome at
     * creation time rather than the viewType argument; the two agree because getItemViewType
     * derives types 1 and 2 from the same flag.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_profile_header, parent, false);
            ViewHolderHeader vh = new ViewHolderHeader(v);
            return vh;
        } else if (isHome) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_home_feed, parent, false);
            ViewHolderHome vh = new ViewHolderHome(v);
            return vh;
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_posts, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }
    }

    /**
     * Context.getDrawable(int), used for the like background, exists only from API 21, which is
     * why the whole method carries this annotation. Every feed access uses position - 1 because
     * position 0 is the header. Type 1 fills a home card and type 0 the header; the last branch
     * fills a grid tile only when isGrid is true.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder.getItemViewType() == 1) {
            final ViewHolderHome vh = (ViewHolderHome) viewHolder;
            // Hidden at the start of every home bind, so a recycled card shows the second
            // landscape image only when the achieved case below turns it back on for a
            // PLED_DB_IMAGE value.
            vh.imgFeed1.setVisibility(View.GONE);
            if (list_feeds != null) {
                //setting name
                String name = "";

                // A non-empty username wins. Otherwise first and last name are joined with a space
                // and the first character is upper-cased, so first "ann" and last "lee" give "Ann
                // lee". The joined string always holds at least the space, so capitalize never
                // receives an empty value on this path.
                if (list_feeds.get(position - 1).getUsername() != null && !list_feeds.get(position - 1).getUsername().equals("")) {
                    name = list_feeds.get(position - 1).getUsername();
                } else {
                    name = capitalize(list_feeds.get(position - 1).getFirstName() + " " + list_feeds.get(position - 1).getLastName());
                }

                vh.tvName.setText(name);

                // capitalize reads charAt(0), so an empty title throws
                // StringIndexOutOfBoundsException and a null title throws NullPointerException;
                // the feed title must have at least one character.
                String title = capitalize(list_feeds.get(position - 1).getFeedTitle());

                //setting title
                vh.tvTitle.setText(title);

                //comments
                vh.tvComments.setText(list_feeds.get(position - 1).getComments());

                //likes
                vh.tvClaps.setText(list_feeds.get(position - 1).getLikes());

                // An is_liked value of "0" gives the grey background and any other non-null value
                // gives the orange one. When it is null, the background keeps whatever the
                // recycled card last had.
                if (list_feeds.get(position - 1).getIs_liked() != null) {
                    if (list_feeds.get(position - 1).getIs_liked().equals("0")) {
                        vh.relativeLikes.setBackground(cntxt.getDrawable(R.drawable.custom_background_btn_grey));
                    } else {
                        vh.relativeLikes.setBackground(cntxt.getDrawable(R.drawable.custom_background_btn_orange));
                    }
                }

                // A value containing "PLED_DB" is appended to the thumbnail base URL with small
                // size parameters; any other value is parsed as a complete URI as it stands. A
                // null or empty value leaves the previous picture in place.
                if (list_feeds.get(position - 1).getUserPic() != null) {
                    String img = list_feeds.get(position - 1).getUserPic();
                    if (!img.isEmpty()) {
                        if (img.contains("PLED_DB")) {
                            Uri picUri = Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_feeds.get(position - 1).getUserPic() + "&w=80&80");
                            vh.imgProfile.setImageURI(picUri);
                        } else {
                            Uri picUri = Uri.parse(img);
                            vh.imgProfile.setImageURI(picUri);
                        }
                    }
                }

                // Sets the main landscape slot whenever feedImage is present, before orientation
                // is examined; the portrait and video branches below then hide or overwrite this
                // slot as they need.
                if (list_feeds.get(position - 1).getFeedImage() != null) {
                    vh.imgFeed.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_feeds.get(position - 1).getFeedImage() + "&w=650&550"));
                }

                // With a null orientation none of the slot visibility below runs, and the card
                // keeps whatever slots its recycled views last showed. "0" selects the landscape
                // slots (imgFeed, imgFeed1, ivBitmapL, ivBitmapL1); any other value selects the
                // portrait ones next to linearLayout.
                if(list_feeds.get(position-1).getFeed_orientation() != null)
                {
                    if(list_feeds.get(position-1).getFeed_orientation().equals("0"))
                    {
                        // The image and video checks are two separate ifs rather than if/else, so
                        // each is tested on its own. Here the first media is an image, so every
                        // landscape video view and the portrait container are hidden.
                        if (list_feeds.get(position-1).getFeedImage().contains("PLED_DB_IMAGE")) {
                            vh.imgFeed.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_feeds.get(position - 1).getFeedImage() + "&w=650&550"));
                            vh.linearLayout.setVisibility(View.GONE);
                            vh.ivPlayL1.setVisibility(View.GONE);
                            vh.ivPlayL.setVisibility(View.GONE);
                            vh.ivBitmapL.setVisibility(View.GONE);
                            vh.ivBitmapL1.setVisibility(View.GONE);
                            vh.imgFeed.setVisibility(View.VISIBLE);

                            // status is compared by calling equals on the value itself, so it must
                            // be non-null on this path. Only "achieved" reveals a second media
                            // slot. "failed" and "neglected" only set the sticker and hide
                            // imgFeed1, and any other status leaves the sticker unchanged.
                            if(list_feeds.get(position-1).getStatus().equals("achieved"))
                            {
                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_achieved));

                                // The second media, feedImage1, is read only for achieved items
                                // and must then be non-null. An image goes into imgFeed1 through
                                // the thumbnail URL. A video shows the L1 frame slot and play icon
                                // and starts a thumbnail task on the full IMAGE_BASE_URL address.
                                if(list_feeds.get(position-1).getFeedImage1().contains("PLED_DB_IMAGE"))
                                {
                                    vh.imgFeed1.setVisibility(View.VISIBLE);
                                    vh.imgFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_feeds.get(position - 1).getFeedImage1() + "&w=650&550"));
                                }
                                else if(list_feeds.get(position-1).getFeedImage1().contains("PLED_DB_VIDEO"))
                                {
                                    vh.ivBitmapL1.setVisibility(View.VISIBLE);
                                    vh.ivPlayL1.setVisibility(View.VISIBLE);

                                    String image1 = WebConstants.IMAGE_BASE_URL + list_feeds.get(position - 1).getFeedImage1();

                                    VideoThumbnail videoThumbnail = new VideoThumbnail(activity, this, vh.ivBitmapL1);
                                    videoThumbnail.execute(image1);
                                }
                            }
                            else if(list_feeds.get(position-1).getStatus().equals("failed"))
                            {
                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_failed));
                                vh.imgFeed1.setVisibility(View.GONE);
                            }
                            else if(list_feeds.get(position-1).getStatus().equals("neglected"))
                            {
                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_neglected_big));
                                vh.imgFeed1.setVisibility(View.GONE);
                            }
                        }

                        // Video as first media: only the landscape frame slot and its play icon
                        // stay visible. imgFeed is hidden because a thumbnail bitmap, not a URI,
                        // fills ivBitmapL.
                        if(list_feeds.get(position-1).getFeedImage().contains("PLED_DB_VIDEO"))
                        {
                            vh.ivPlayL1.setVisibility(View.GONE);
                            vh.ivPlayL.setVisibility(View.VISIBLE);
                            vh.ivBitmapL.setVisibility(View.VISIBLE);
                            vh.ivBitmapL1.setVisibility(View.GONE);
                            vh.imgFeed.setVisibility(View.GONE);
                            vh.linearLayout.setVisibility(View.GONE);

                            // Both addresses use IMAGE_BASE_URL rather than the thumbnail URL
                            // because VideoThumbnail receives the video location itself. image1 is
                            // built up front so the achieved-video case below can reuse it.
                            String image = WebConstants.IMAGE_BASE_URL + list_feeds.get(position - 1).getFeedImage();
                            String image1 = WebConstants.IMAGE_BASE_URL + list_feeds.get(position - 1).getFeedImage1();

                            // Each bind starts a new task; its result arrives asynchronously
                            // through thumbnail() and is set on ivBitmapL.
                            VideoThumbnail videoThumbnail = new VideoThumbnail(activity, this, vh.ivBitmapL);
                            videoThumbnail.execute(image);

                            if(list_feeds.get(position-1).getStatus().equals("achieved"))
                            {
                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_achieved));

                                if(list_feeds.get(position-1).getFeedImage1().contains("PLED_DB_IMAGE"))
                                {
                                    vh.imgFeed1.setVisibility(View.VISIBLE);
                                    vh.imgFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_feeds.get(position - 1).getFeedImage1() + "&w=650&550"));
                                }
                                else if(list_feeds.get(position-1).getFeedImage1().contains("PLED_DB_VIDEO"))
                                {
                                    vh.ivBitmapL1.setVisibility(View.VISIBLE);
                                    vh.ivPlayL1.setVisibility(View.VISIBLE);

                                    VideoThumbnail videoThumbnail1 = new VideoThumbnail(activity, this, vh.ivBitmapL1);
                                    videoThumbnail1.execute(image1);
                                }
                            }
                            else if(list_feeds.get(position-1).getStatus().equals("failed"))
                            {
                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_failed));
                                vh.imgFeed1.setVisibility(View.GONE);
                            }
                            else if(list_feeds.get(position-1).getStatus().equals("neglected"))
                            {
                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_neglected_big));
                                vh.imgFeed1.setVisibility(View.GONE);
                            }
                        }
                    }
                    else
                    {
                        // Portrait cards show linearLayout and set imgFeed to INVISIBLE rather
                        // than GONE, so the landscape slot is hidden but still takes up its space
                        // in the layout.
                        vh.linearLayout.setVisibility(View.VISIBLE);
                        vh.imgFeed.setVisibility(View.INVISIBLE);
                        vh.imgFeed1.setVisibility(View.GONE);
                        vh.imgPortFeed.setVisibility(View.VISIBLE);

                        if(list_feeds.get(position - 1).getFeedImage() != null)
                        {
                            vh.imgPortFeed.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_feeds.get(position - 1).getFeedImage() + "&w=650&550"));
                        }

                        // contains is called on feedImage without the null guard used just above,
                        // so portrait items need a non-null feedImage. The rest mirrors the
                        // landscape logic with the P views. relPort is shown only for achieved
                        // items and hidden for failed and neglected ones.
                        if (list_feeds.get(position - 1).getFeedImage().contains("PLED_DB_IMAGE")) {
                            vh.ivPlayP1.setVisibility(View.GONE);
                            vh.ivPlayP.setVisibility(View.GONE);
                            vh.ivBitmapP.setVisibility(View.GONE);
                            vh.ivBitmapP1.setVisibility(View.GONE);

                            if(list_feeds.get(position-1).getStatus().equals("achieved"))
                            {
                                vh.relPort.setVisibility(View.VISIBLE);
                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_achieved));

                                if(list_feeds.get(position-1).getFeedImage1().contains("PLED_DB_IMAGE"))
                                {
                                    vh.imgPortFeed1.setVisibility(View.VISIBLE);
                                    vh.imgPortFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_feeds.get(position - 1).getFeedImage1() + "&w=650&550"));
                                }
                                else if(list_feeds.get(position-1).getFeedImage1().contains("PLED_DB_VIDEO"))
                                {
                                    vh.ivBitmapP1.setVisibility(View.VISIBLE);
                                    vh.ivPlayP1.setVisibility(View.VISIBLE);

                                    String image1 = WebConstants.IMAGE_BASE_URL + list_feeds.get(position - 1).getFeedImage1();

                                    VideoThumbnail videoThumbnail = new VideoThumbnail(activity, this, vh.ivBitmapP1);
                                    videoThumbnail.execute(image1);
                                }
                            }
                            else if(list_feeds.get(position-1).getStatus().equals("failed"))
                            {
                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_failed));
                                vh.imgPortFeed1.setVisibility(View.GONE);
                                vh.relPort.setVisibility(View.GONE);
                            }
                            else if(list_feeds.get(position-1).getStatus().equals("neglected"))
                            {
                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_neglected_big));
                                vh.imgPortFeed1.setVisibility(View.GONE);
                                vh.relPort.setVisibility(View.GONE);
                            }
                        }

                        // Video as first portrait media: ivBitmapP gets a thumbnail task for
                        // feedImage, and the play icon marks it. Unlike the landscape video
                        // branch, imgPortFeed is not hidden here and keeps the URI set above.
                        if(list_feeds.get(position-1).getFeedImage().contains("PLED_DB_VIDEO"))
                        {
                            vh.ivPlayP1.setVisibility(View.GONE);
                            vh.ivPlayP.setVisibility(View.VISIBLE);
                            vh.ivBitmapP.setVisibility(View.VISIBLE);
                            vh.ivBitmapP1.setVisibility(View.GONE);

                            String image = WebConstants.IMAGE_BASE_URL + list_feeds.get(position - 1).getFeedImage();
                            String image1 = WebConstants.IMAGE_BASE_URL + list_feeds.get(position - 1).getFeedImage1();

                            VideoThumbnail videoThumbnail = new VideoThumbnail(activity, this, vh.ivBitmapP);
                            videoThumbnail.execute(image);

                            if(list_feeds.get(position-1).getStatus().equals("achieved"))
                            {
                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_achieved));
                                vh.relPort.setVisibility(View.VISIBLE);
                                if(list_feeds.get(position-1).getFeedImage1().contains("PLED_DB_IMAGE"))
                                {
                                    vh.imgPortFeed1.setVisibility(View.VISIBLE);
                                    vh.imgPortFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_feeds.get(position - 1).getFeedImage1() + "&w=650&550"));
                                }
                                else if(list_feeds.get(position-1).getFeedImage1().contains("PLED_DB_VIDEO"))
                                {
                                    vh.ivBitmapP1.setVisibility(View.VISIBLE);
                                    vh.ivPlayP1.setVisibility(View.VISIBLE);
                                    VideoThumbnail videoThumbnail1 = new VideoThumbnail(activity, this, vh.ivBitmapP1);
                                    videoThumbnail1.execute(image1);
                                }
                            }
                            else if(list_feeds.get(position-1).getStatus().equals("failed"))
                            {
                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_failed));
                                vh.imgPortFeed1.setVisibility(View.GONE);
                                vh.relPort.setVisibility(View.GONE);
                            }
                            else if(list_feeds.get(position-1).getStatus().equals("neglected"))
                            {
                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_neglected_big));
                                vh.imgPortFeed1.setVisibility(View.GONE);
                                vh.relPort.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // All twelve media views in the card share one action: open ShowFeedActivity for
                // this item and slide it in from the right. A tap behaves the same whichever slot
                // happens to be visible.
                vh.ivPlayL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(cntxt, ShowFeedActivity.class);
                        // The listener captures position from this bind but reads list_feeds when
                        // tapped, so it serializes whatever item is at position - 1 of the current
                        // list. Gson turns the whole PojoFeeds into JSON under the feed_info
                        // extra.
                        i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                        cntxt.startActivity(i);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    }
                });

                vh.ivBitmapL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(cntxt, ShowFeedActivity.class);
                        i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                        cntxt.startActivity(i);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    }
                });

                vh.ivPlayL1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(cntxt, ShowFeedActivity.class);
                        i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                        cntxt.startActivity(i);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    }
                });

                vh.ivBitmapL1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(cntxt, ShowFeedActivity.class);
                        i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                        cntxt.startActivity(i);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    }
                });

                vh.ivPlayP.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(cntxt, ShowFeedActivity.class);
                        i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                        cntxt.startActivity(i);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    }
                });

                vh.ivBitmapP.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(cntxt, ShowFeedActivity.class);
                        i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                        cntxt.startActivity(i);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    }
                });

                vh.ivPlayP1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(cntxt, ShowFeedActivity.class);
                        i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                        cntxt.startActivity(i);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    }
                });

                vh.ivBitmapP1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(cntxt, ShowFeedActivity.class);
                        i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                        cntxt.startActivity(i);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    }
                });

                vh.imgFeed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(cntxt, ShowFeedActivity.class);
                        i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                        cntxt.startActivity(i);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    }
                });

                vh.imgFeed1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(cntxt, ShowFeedActivity.class);
                        i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                        cntxt.startActivity(i);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    }
                });

                vh.imgPortFeed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(cntxt, ShowFeedActivity.class);
                        i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                        cntxt.startActivity(i);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    }
                });

                vh.imgPortFeed1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(cntxt, ShowFeedActivity.class);
                        i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                        cntxt.startActivity(i);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    }
                });

                String date = list_feeds.get(position - 1).getFeedTime();
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    curDateTimee = df.format(c.getTime());
                } catch (Exception e) {

                }

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date d1 = null;
                Date d2 = null;
                try {
                    d1 = simpleDateFormat.parse(date);
                    d2 = simpleDateFormat.parse(curDateTimee);

                    differentDateTime = printDifference(d1, d2);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // getTime() must hold a date and a time separated by a space, with the date split
                // by dashes and the time by colons; any seconds are ignored. A missing token
                // throws NoSuchElementException and a non-numeric hour or minute throws
                // NumberFormatException. Neither is caught here.
                String time = list_feeds.get(position - 1).getTime();

                String time1 = list_feeds.get(position - 1).getFeedTime();
                StringTokenizer tokens1 = new StringTokenizer(time1, " ");
                String DateMonth1 = tokens1.nextToken();
                tokens1.nextToken();
                StringTokenizer tokenizer11 = new StringTokenizer(DateMonth1, "-");
                String yy1 = tokenizer11.nextToken();
                String mm1 = tokenizer11.nextToken();
                String dd1 = tokenizer11.nextToken();
                String details1 = dd1 + " " + monthName(mm1) + "," + yy1;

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

                // Reorders the date as month abbreviation, day and year. Tokens "07" and "09"
                // become "Jul 09," followed directly by the year, with no space after the comma.
                // The day keeps any leading zero because it is never parsed.
                String achivDate = monthName(mm) + " " + dd + "," + yy;

                String aTime = hh + ":" + min;

                // Hour and minute are parsed to ints for the 12-hour conversion; the minute loses
                // its leading zero here and gets it back below.
                int hour=Integer.parseInt(hh);

                int minute=Integer.parseInt(min);

                // 24-hour to 12-hour clock
                String timeSet;
                // Converts the 24-hour value: 14 becomes 2 PM, 0 becomes 12 AM, 12 stays 12 PM,
                // and 1 through 11 stay AM. The hour is never zero-padded, so "09" shows as 9.
                if (hour > 12)
                {
                    hour = hour - 12;
                    timeSet = "PM";
                }
                else if (hour == 0)
                {
                    hour = hour + 12;
                    timeSet = "AM";
                }
                else if (hour == 12)
                {
                    timeSet = "PM";
                }
                else
                {
                    timeSet="AM";
                }

                String minn;
                // Re-pads single-digit minutes: "05" was parsed to 5 and turns back into "05".
                if(minute < 10)
                {
                    minn = "0" + minute;
                } else {
                    minn = String.valueOf(minute);
                }

                // A time token of 14:05 yields "2:05 PM". The card then shows the date text, " at
                // ", and this time.
                aTime = hour + ":" + minn + " " + timeSet;

                vh.tvTime.setText(achivDate + " at " + aTime);

            }
        } else if (viewHolder.getItemViewType() == 0) {
            // The header is filled only when userData is present. With null it keeps whatever its
            // constructor or an earlier bind put there.
            if (userData != null) {

                final ViewHolderHeader vh = (ViewHolderHeader) viewHolder;

                // Same rule as the feed cards: a non-empty username is shown, otherwise the
                // capitalized full name. This overrides the plain first and last name the holder
                // constructor writes.
                String userName = "";
                if (userData.getUsername() != null && !userData.getUsername().equals("")) {
                    userName = userData.getUsername();
                } else {
                    userName = capitalize(userData.getFirst_name() + " " + userData.getLast_name());
                }

                vh.tvName.setText(userName);

                vh.tvInfo.setText(userData.getUser_info());
                vh.tvFollowing.setText(userData.getFollowing_count());
                vh.tvFollowers.setText(userData.getFollow_count());
                // The pledgr count is set only here, not in the holder constructor, so it appears
                // once the first bind runs.
                vh.tvPledgers.setText(userData.getPledgr_count());

                String prof_pic = userData.getUser_pic();

                // A missing or empty value (a search result without a picture) leaves the
                // previous picture in place.
                if (prof_pic != null && !prof_pic.isEmpty()) {
                    if (prof_pic.contains("PLED_DB")) {

                        Uri picUri = Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + prof_pic + "&w=200&h=200");
                        vh.imgProfile.setImageURI(picUri);
                    } else {
                        Uri picUri = Uri.parse(prof_pic);
                        vh.imgProfile.setImageURI(picUri);
                    }
                }

                // Opens a chat with the profile's user. The whole UserData is serialized to JSON
                // under feed_info, and ChatFragment is placed into the activity's flContainer
                // through the GeneralFunctions helper, then committed at once.
                vh.btnChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatFragment fragment = new ChatFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("feed_info", new Gson().toJson(userData));
                        fragment.setArguments(bundle);
                        GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), fragment, "", R.id.flContainer, false, true, 3).commit();
                    }
                });

                // Passes this header's follow label and progress dialog so call_follow_api can
                // update the label in place when the server answers. userData is read at tap time,
                // so after a notifyAdapter with another user the tap follows that user's id.
                vh.relFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        call_follow_api(vh.tvFollow, vh.mProgressDialog, userData.getUser_id());
                    }
                });
            }
        }
        else if (isGrid)
        {
            // Grid tile sizes come from the screen width given to the constructor: h is a third of
            // it and h1 is half of that, so width 1080 gives h = 360 and h1 = 180. A tile with one
            // media uses h. An achieved tile with two media gives each h1, stacked for landscape
            // and side by side for portrait.
            int h = width/3;
            int h1 = h/2;

            final ViewHolder vh = (ViewHolder) viewHolder;

            // Same orientation split as the home card, using the grid holder's views. "0" hides
            // both containers and the portrait row and shows imgFeed; anything else hides the
            // landscape images and shows linearLayout. A null orientation skips all of this, but
            // the click listeners below are still attached.
            if(list_feeds.get(position-1).getFeed_orientation() != null) {
                if (list_feeds.get(position - 1).getFeed_orientation().equals("0")) {
                    vh.imgFeed.setVisibility(View.VISIBLE);
                    vh.relPort.setVisibility(View.GONE);
                    vh.relLand.setVisibility(View.GONE);
                    vh.linearLayout.setVisibility(View.GONE);

                    // Grid thumbnails request the thumbnail URL with "&w=200&h=200" appended, the
                    // same suffix the header uses for its profile picture.
                    if (list_feeds.get(position - 1).getFeedImage().contains("PLED_DB_IMAGE")) {
                        vh.imgFeed.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_feeds.get(position - 1).getFeedImage() + "&w=200&h=200"));

                        // Unlike the home card, the grid also handles "pending", which gets its
                        // own sticker. Each status other than achieved resets imgFeed to the full
                        // height h and hides the second slot.
                        if(list_feeds.get(position-1).getStatus().equals("achieved"))
                        {
                            if(list_feeds.get(position-1).getFeedImage1().contains("PLED_DB_IMAGE")) {
                                vh.relLand.setVisibility(View.VISIBLE);
                                vh.ivPlayL1.setVisibility(View.GONE);
                                vh.ivPlayL.setVisibility(View.GONE);
                                vh.ivBitmapL.setVisibility(View.GONE);
                                vh.ivBitmapL1.setVisibility(View.GONE);

                                vh.imgFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_feeds.get(position - 1).getFeedImage1() + "&w=200&h=200"));
                                vh.linearLayout.setVisibility(View.GONE);
                                vh.imgFeed1.setVisibility(View.VISIBLE);
                                // New RelativeLayout.LayoutParams replace the ones from the layout
                                // file, with full width and height h1, so both halves fit in a
                                // tile of height h. These params stay on the recycled view until a
                                // later bind sets new ones.
                                vh.imgFeed.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h1));
                                vh.imgFeed1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h1));

                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_achieved));
                            }
                            else if(list_feeds.get(position-1).getFeedImage1().contains("PLED_DB_VIDEO"))
                            {
                                vh.ivBitmapL1.setVisibility(View.VISIBLE);
                                vh.ivPlayL1.setVisibility(View.VISIBLE);

                                vh.imgFeed.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h1));
                                vh.ivBitmapL1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h1));
                                vh.ivPlayL1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h1));
                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_achieved));

                                String image1 = WebConstants.IMAGE_BASE_URL + list_feeds.get(position - 1).getFeedImage1();

                                VideoThumbnail videoThumbnail = new VideoThumbnail(activity, this, vh.ivBitmapL1);
                                videoThumbnail.execute(image1);
                            }
                        }
                        else if(list_feeds.get(position-1).getStatus().equals("failed"))
                        {
                            vh.linearLayout.setVisibility(View.GONE);
                            vh.imgFeed1.setVisibility(View.GONE);
                            // Resets the slot to full height h, which undoes an h1 height a
                            // recycled tile may still carry from an earlier achieved item.
                            vh.imgFeed.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));

                            vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_failed));
                        }
                        else if(list_feeds.get(position-1).getStatus().equals("neglected"))
                        {
                            vh.linearLayout.setVisibility(View.GONE);
                            vh.imgFeed1.setVisibility(View.GONE);
                            vh.imgFeed.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));

                            vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_neglected_big));
                        }
                        else if (list_feeds.get(position-1).getStatus().equals("pending"))
                        {
                            vh.linearLayout.setVisibility(View.GONE);
                            vh.imgFeed1.setVisibility(View.GONE);
                            vh.imgFeed.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));

                            vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.big_pending_sticker));
                        }
                    }

                    // Video as first media in a landscape tile: imgFeed goes INVISIBLE so it still
                    // holds its space, and the thumbnail task fills ivBitmapL from the full video
                    // address.
                    if(list_feeds.get(position-1).getFeedImage().contains("PLED_DB_VIDEO"))
                    {
                        vh.ivPlayL1.setVisibility(View.GONE);
                        vh.ivPlayL.setVisibility(View.VISIBLE);
                        vh.ivBitmapL.setVisibility(View.VISIBLE);
                        vh.ivBitmapL1.setVisibility(View.GONE);
                        vh.imgFeed1.setVisibility(View.GONE);
                        vh.imgFeed.setVisibility(View.INVISIBLE);

                        String image = WebConstants.IMAGE_BASE_URL + list_feeds.get(position - 1).getFeedImage();
                        String image1 = WebConstants.IMAGE_BASE_URL + list_feeds.get(position - 1).getFeedImage1();

                        VideoThumbnail videoThumbnail = new VideoThumbnail(activity, this, vh.ivBitmapL);
                        videoThumbnail.execute(image);

                        if(list_feeds.get(position-1).getStatus().equals("achieved")) {
                            vh.relLand.setVisibility(View.VISIBLE);

                            if (list_feeds.get(position - 1).getFeedImage1().contains("PLED_DB_IMAGE")) {
                                vh.imgFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_feeds.get(position - 1).getFeedImage1() + "&w=200&h=200"));
                                vh.linearLayout.setVisibility(View.GONE);
                                vh.imgFeed1.setVisibility(View.VISIBLE);
                                vh.imgFeed.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h1));
                                vh.imgFeed1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h1));

                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_achieved));
                            } else if(list_feeds.get(position-1).getFeedImage1().contains("PLED_DB_VIDEO")) {
                                vh.ivBitmapL1.setVisibility(View.VISIBLE);
                                vh.ivPlayL1.setVisibility(View.VISIBLE);

                                // With two videos, every view of the first half (play icon, frame
                                // and imgFeed) is set to h1 together with the second frame and
                                // icon, so the two halves line up.
                                vh.ivPlayL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h1));
                                vh.ivPlayL1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h1));
                                vh.ivBitmapL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h1));
                                vh.imgFeed.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h1));
                                vh.ivBitmapL1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h1));

                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_achieved));

                                VideoThumbnail videoThumbnail1 = new VideoThumbnail(activity, this, vh.ivBitmapL1);
                                videoThumbnail1.execute(image1);
                            }
                        }
                        else if(list_feeds.get(position-1).getStatus().equals("failed"))
                        {
                            vh.linearLayout.setVisibility(View.GONE);
                            vh.imgFeed1.setVisibility(View.GONE);
                            vh.ivPlayL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
                            vh.ivBitmapL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
                            vh.imgFeed.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));

                            vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_failed));
                        }
                        else if(list_feeds.get(position-1).getStatus().equals("neglected"))
                        {
                            vh.linearLayout.setVisibility(View.GONE);
                            vh.imgFeed1.setVisibility(View.GONE);
                            vh.ivPlayL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
                            vh.ivBitmapL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
                            vh.imgFeed.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));

                            vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_neglected_big));
                        }
                        else if (list_feeds.get(position-1).getStatus().equals("pending"))
                        {
                            vh.linearLayout.setVisibility(View.GONE);
                            vh.imgFeed1.setVisibility(View.GONE);
                            vh.ivPlayL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
                            vh.ivBitmapL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
                            vh.imgFeed.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));

                            vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.big_pending_sticker));
                        }
                    }
                } else {
                    // Portrait tiles hide both containers and the landscape images and show
                    // linearLayout, which holds imgPortFeed and, for achieved items, imgPortFeed1.
                    vh.linearLayout.setVisibility(View.VISIBLE);
                    vh.imgFeed.setVisibility(View.GONE);
                    vh.imgFeed1.setVisibility(View.GONE);
                    vh.relPort.setVisibility(View.GONE);
                    vh.relLand.setVisibility(View.GONE);

                    if(list_feeds.get(position-1).getFeedImage().contains("PLED_DB_IMAGE"))
                    {
                        vh.ivPlayP1.setVisibility(View.GONE);
                        vh.ivPlayP.setVisibility(View.GONE);
                        vh.ivBitmapP.setVisibility(View.GONE);
                        vh.ivBitmapP1.setVisibility(View.GONE);

                        if (list_feeds.get(position - 1).getFeedImage() != null) {
                            vh.imgPortFeed.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_feeds.get(position - 1).getFeedImage() + "&w=650&550"));
                        }

                        if(list_feeds.get(position-1).getStatus().equals("achieved"))
                        {
                            if (list_feeds.get(position - 1).getFeedImage1().contains("PLED_DB_IMAGE"))
                            {
                                vh.relPort.setVisibility(View.VISIBLE);
                                vh.imgPortFeed1.setVisibility(View.VISIBLE);
                                // Portrait halves get width h1 and full height, such as 180 px
                                // each on a 1080-wide screen, so the two media sit side by side
                                // instead of stacked.
                                vh.imgPortFeed.setLayoutParams(new RelativeLayout.LayoutParams(h1, RelativeLayout.LayoutParams.MATCH_PARENT));
                                vh.imgPortFeed1.setLayoutParams(new RelativeLayout.LayoutParams(h1, RelativeLayout.LayoutParams.MATCH_PARENT));

                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_achieved));

                                // The second portrait image requests the thumbnail URL with
                                // "&w=700&600" appended, while the first one used "&w=650&550"
                                // above.
                                vh.imgPortFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_feeds.get(position - 1).getFeedImage1() + "&w=700&600"));
                            }
                            else if(list_feeds.get(position-1).getFeedImage1().contains("PLED_DB_VIDEO"))
                            {
                                vh.ivPlayP1.setVisibility(View.VISIBLE);
                                vh.ivBitmapP1.setVisibility(View.VISIBLE);
                                vh.relPort.setVisibility(View.VISIBLE);

                                vh.imgPortFeed.setLayoutParams(new RelativeLayout.LayoutParams(h1, RelativeLayout.LayoutParams.MATCH_PARENT));
                                vh.ivPlayP1.setLayoutParams(new RelativeLayout.LayoutParams(h1, RelativeLayout.LayoutParams.MATCH_PARENT));
                                vh.ivBitmapP1.setLayoutParams(new RelativeLayout.LayoutParams(h1, RelativeLayout.LayoutParams.MATCH_PARENT));

                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_achieved));

                                String image1 = WebConstants.IMAGE_BASE_URL + list_feeds.get(position - 1).getFeedImage1();

                                VideoThumbnail videoThumbnail = new VideoThumbnail(activity, this, vh.ivBitmapP1);
                                videoThumbnail.execute(image1);
                            }
                        } else if(list_feeds.get(position-1).getStatus().equals("failed")) {
                            vh.relPort.setVisibility(View.GONE);
                            // A single portrait media fills the full width and height h, replacing
                            // the h1 width an earlier achieved bind may have left on this recycled
                            // tile.
                            vh.imgPortFeed.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));

                            vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_failed));
                            vh.imgPortFeed1.setVisibility(View.GONE);
                        } else if(list_feeds.get(position-1).getStatus().equals("neglected")) {
                            vh.relPort.setVisibility(View.GONE);
                            vh.imgPortFeed.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));

                            vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_neglected_big));
                            vh.imgPortFeed1.setVisibility(View.GONE);
                        }  else if (list_feeds.get(position-1).getStatus().equals("pending")) {
                            vh.relPort.setVisibility(View.GONE);
                            vh.imgPortFeed.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
                            vh.imgFeed1.setVisibility(View.GONE);
                            vh.imgPortFeed1.setVisibility(View.GONE);

                            vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.big_pending_sticker));
                        }
                    }

                    // Video as first portrait media: ivBitmapP gets a thumbnail task and
                    // imgPortFeed gets no URI in this branch. The status cases below resize the
                    // play icon, frame and imgPortFeed together.
                    if(list_feeds.get(position-1).getFeedImage().contains("PLED_DB_VIDEO"))
                    {
                        vh.ivPlayP1.setVisibility(View.GONE);
                        vh.ivPlayP.setVisibility(View.VISIBLE);
                        vh.ivBitmapP.setVisibility(View.VISIBLE);
                        vh.ivBitmapP1.setVisibility(View.GONE);

                        String image = WebConstants.IMAGE_BASE_URL + list_feeds.get(position - 1).getFeedImage();
                        String image1 = WebConstants.IMAGE_BASE_URL + list_feeds.get(position - 1).getFeedImage1();

                        VideoThumbnail videoThumbnail = new VideoThumbnail(activity, this, vh.ivBitmapP);
                        videoThumbnail.execute(image);

                        if(list_feeds.get(position-1).getStatus().equals("achieved"))
                        {
                            if(list_feeds.get(position-1).getFeedImage1().contains("PLED_DB_IMAGE")) {
                                vh.relPort.setVisibility(View.VISIBLE);
                                vh.imgPortFeed.setLayoutParams(new RelativeLayout.LayoutParams(h1, RelativeLayout.LayoutParams.MATCH_PARENT));
                                vh.imgPortFeed1.setLayoutParams(new RelativeLayout.LayoutParams(h1, RelativeLayout.LayoutParams.MATCH_PARENT));
                                vh.ivPlayP.setLayoutParams(new RelativeLayout.LayoutParams(h1, RelativeLayout.LayoutParams.MATCH_PARENT));
                                vh.ivBitmapP.setLayoutParams(new RelativeLayout.LayoutParams(h1, RelativeLayout.LayoutParams.MATCH_PARENT));

                                vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_achieved));

                                vh.imgPortFeed1.setVisibility(View.VISIBLE);
                                vh.imgPortFeed1.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list_feeds.get(position - 1).getFeedImage1() + "&w=700&600"));
                            }
                            else if(list_feeds.get(position-1).getFeedImage1().contains("PLED_DB_VIDEO")) {
                                vh.ivPlayP1.setVisibility(View.VISIBLE);
                                vh.ivBitmapP1.setVisibility(View.VISIBLE);
                                vh.relPort.setVisibility(View.VISIBLE);

                                vh.ivPlayP1.setLayoutParams(new RelativeLayout.LayoutParams(h1, RelativeLayout.LayoutParams.MATCH_PARENT));
                                vh.ivBitmapP1.setLayoutParams(new RelativeLayout.LayoutParams(h1, RelativeLayout.LayoutParams.MATCH_PARENT));
                                vh.imgPortFeed.setLayoutParams(new RelativeLayout.LayoutParams(h1, RelativeLayout.LayoutParams.MATCH_PARENT));

                                VideoThumbnail videoThumbnail1 = new VideoThumbnail(activity, this, vh.ivBitmapP1);
                                videoThumbnail1.execute(image1);
                            }
                        }
                        else if(list_feeds.get(position-1).getStatus().equals("failed"))
                        {
                            vh.relPort.setVisibility(View.GONE);
                            vh.ivPlayP.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
                            vh.ivBitmapP.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
                            vh.imgPortFeed.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));

                            vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_failed));
                            vh.imgPortFeed1.setVisibility(View.GONE);
                        }
                        else if(list_feeds.get(position-1).getStatus().equals("neglected"))
                        {
                            vh.relPort.setVisibility(View.GONE);
                            vh.ivPlayP.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
                            vh.ivBitmapP.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
                            vh.imgPortFeed.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));

                            vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.ic_neglected_big));
                            vh.imgPortFeed1.setVisibility(View.GONE);
                        }
                        else if (list_feeds.get(position-1).getStatus().equals("pending"))
                        {
                            vh.relPort.setVisibility(View.GONE);
                            vh.imgFeed1.setVisibility(View.GONE);
                            vh.imgPortFeed1.setVisibility(View.GONE);
                            vh.ivPlayP.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
                            vh.ivBitmapP.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
                            vh.imgPortFeed.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));

                            vh.imgStatus.setImageDrawable(cntxt.getResources().getDrawable(R.drawable.big_pending_sticker));
                        }
                    }

                }
            }

            // Same set of tap targets as the home card: every media view of the tile opens
            // ShowFeedActivity with this item's JSON. These listeners sit outside the orientation
            // check, so they are attached even when orientation is null.
            vh.ivPlayL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(cntxt, ShowFeedActivity.class);
                    i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                    cntxt.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            });

            vh.ivBitmapL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(cntxt, ShowFeedActivity.class);
                    i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                    cntxt.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            });

            vh.ivPlayL1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(cntxt, ShowFeedActivity.class);
                    i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                    cntxt.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            });

            vh.ivBitmapL1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(cntxt, ShowFeedActivity.class);
                    i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                    cntxt.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            });

            vh.ivPlayP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(cntxt, ShowFeedActivity.class);
                    i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                    cntxt.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            });

            vh.ivBitmapP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(cntxt, ShowFeedActivity.class);
                    i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                    cntxt.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            });

            vh.ivPlayP1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(cntxt, ShowFeedActivity.class);
                    i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                    cntxt.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            });

            vh.ivBitmapP1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(cntxt, ShowFeedActivity.class);
                    i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                    cntxt.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            });

            vh.imgFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(cntxt, ShowFeedActivity.class);
                    i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                    cntxt.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            });

            vh.imgFeed1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(cntxt, ShowFeedActivity.class);
                    i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                    cntxt.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            });

            vh.imgPortFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(cntxt, ShowFeedActivity.class);
                    i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                    cntxt.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            });

            vh.imgPortFeed1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(cntxt, ShowFeedActivity.class);
                    i.putExtra("feed_info", new Gson().toJson(list_feeds.get(position - 1)));
                    cntxt.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            });
        }
    }

    /**
     * One extra row for the header, so an empty list still yields 1 and shows the header alone.
     */
    @Override
    public int getItemCount() {
        return list_feeds.size() + 1;
    }

    /**
     * Returns 0 for the header, then 1 for every feed row when isHome is set and 2 otherwise.
     * Because all feed rows share one type, switching isHome changes the layout of all rows
     * together.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : isHome ? 1 : 2;
    }

    /**
     * Holder for the profile header. Its constructor does more than look up views: it builds the
     * progress dialog, applies the OtherUser variant and attaches every header listener, all once
     * per holder rather than once per bind.
     */
    public class ViewHolderHeader extends RecyclerView.ViewHolder {
        ImageButton btnSetting, btnRefresh, btnChat;
        SimpleDraweeView imgProfile;
        TextView tvInfo, tvName, tvFollowers, tvFollowing, tvFollow, tvPledgers;
        Button btnFollowers, btnFollowing;
        ImageView ivAllFeeds, ivAchieved, ivFailed, ivAchFail;
        LinearLayout lLayoutAll, lLayoutPending;
        RelativeLayout relPending, relFollow;
        Dialog mProgressDialog;

        public ViewHolderHeader(View itemView) {
            super(itemView);

            this.btnSetting = (ImageButton) itemView.findViewById(R.id.btnSetting);
            this.btnRefresh = (ImageButton) itemView.findViewById(R.id.btnRefresh);
            this.btnChat = (ImageButton) itemView.findViewById(R.id.btnChat);
            this.imgProfile = (SimpleDraweeView) itemView.findViewById(R.id.imgProfile);
            this.tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);
            this.tvName = (TextView) itemView.findViewById(R.id.tvName);
            this.tvFollowers = (TextView) itemView.findViewById(R.id.tvFollowers);
            this.tvFollowing = (TextView) itemView.findViewById(R.id.tvFollowing);
            this.tvFollow = (TextView) itemView.findViewById(R.id.tvFollow);
            this.tvPledgers = (TextView) itemView.findViewById(R.id.tvPledgr);
            this.btnFollowers = (Button) itemView.findViewById(R.id.btnFollower);
            this.btnFollowing = (Button) itemView.findViewById(R.id.btnFollowing);
            this.ivAllFeeds = (ImageView) itemView.findViewById(R.id.ivAllFeeds);
            this.ivAchieved = (ImageView) itemView.findViewById(R.id.ivAchieved);
            this.ivFailed = (ImageView) itemView.findViewById(R.id.ivFailed);
            this.ivAchFail = (ImageView) itemView.findViewById(R.id.ivAchFail);
            this.lLayoutAll = (LinearLayout) itemView.findViewById(R.id.lLayoutAll);
            this.relPending = (RelativeLayout) itemView.findViewById(R.id.relPending);
            this.relFollow = (RelativeLayout) itemView.findViewById(R.id.relativeFollow);

            // One progress dialog per header holder, shown and dismissed by call_follow_api around
            // the follow request.
            mProgressDialog = GeneralFunctions.createProgressDialog(activity);

            // Viewing another user's profile hides the own-profile controls and shows follow and
            // chat. This block reads userData without the null check used further down, so
            // OtherUser mode needs a non-null userData whose follow and user_id values are also
            // non-null.
            if (strFrom.equals("OtherUser")) {
                btnRefresh.setVisibility(View.GONE);
                btnSetting.setVisibility(View.GONE);
                lLayoutAll.setVisibility(View.GONE);
                relPending.setVisibility(View.GONE);
                relFollow.setVisibility(View.VISIBLE);
                btnChat.setVisibility(View.VISIBLE);

                // A follow value of "1" shows "UNFOLLOW" and anything else shows "FOLLOW". The
                // label is written only here and in call_follow_api, never in onBindViewHolder.
                if (userData.getFollow().equals("1")) {
                    tvFollow.setText("UNFOLLOW");
                } else {
                    tvFollow.setText("FOLLOW");
                }

                // Hides the follow control when the profile's id equals ApplicationGlobal.user_id,
                // the same id call_follow_api sends as the acting user, so the header never offers
                // following that same id.
                if(userData.getUser_id().equals(ApplicationGlobal.user_id))
                {
                    relFollow.setVisibility(View.GONE);
                }
                else
                {
                    relFollow.setVisibility(View.VISIBLE);
                }
            }

            // Writes first and last name without capitalization and ignores the username, then
            // info and the two follow counts. onBindViewHolder later overwrites the name with its
            // username rule and also sets the pledgr count.
            if(userData != null)
            {
                String UserName = userData.getFirst_name()  + " " + userData.getLast_name();
                tvName.setText(UserName);

                tvInfo.setText(userData.getUser_info());
                tvFollowing.setText(userData.getFollowing_count());
                tvFollowers.setText(userData.getFollow_count());


                String prof_pic = userData.getUser_pic();

                if (prof_pic != null && !prof_pic.isEmpty()) {
                    if (prof_pic.contains("PLED_DB")) {

                        Uri picUri = Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + prof_pic + "&w=200&h=200");
                        imgProfile.setImageURI(picUri);
                    } else {
                        Uri picUri = Uri.parse(prof_pic);
                        imgProfile.setImageURI(picUri);
                    }
                }
            }


            // The initial filter icons follow isHome at creation: home mode highlights the
            // all-feeds icon, otherwise ivAllFeeds and ivAchFail show their default drawables.
            // Later taps change these drawables directly, and rebinding does not reset them.
            if (isHome) {
                ivAllFeeds.setImageResource(R.drawable.ic_imported_selected);
                ivAchieved.setImageResource(R.drawable.ic_achieved_name);
                ivFailed.setImageResource(R.drawable.ic_failed_name);
                ivAchFail.setImageResource(R.drawable.ic_imported_normal);
            } else {
                ivAllFeeds.setImageResource(R.drawable.ic_imported1);
                ivAchieved.setImageResource(R.drawable.ic_achieved_name);
                ivFailed.setImageResource(R.drawable.ic_failed_name);
                ivAchFail.setImageResource(R.drawable.ic_imported);
            }

            // Opens GeneralActivity with intent_from set to "settings", using the same
            // slide-in-from-right transition as the feed taps.
            btnSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(cntxt, GeneralActivity.class);
                    intent.putExtra("intent_from", "settings");
                    cntxt.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            });

            // Followers and following both open FollowActivity. The boolean isFollowers extra
            // selects the list, true here and false on the following button, and both slide in
            // from the top.
            btnFollowers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //go to followers activity
                    Intent i = new Intent(cntxt, FollowActivity.class);
                    i.putExtra("isFollowers", true);
                    cntxt.startActivity(i);
                    activity.overridePendingTransition(R.anim.top_to_bottom_in, R.anim.no_animation);
                }
            });

            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Chooses the branch from the adapter's isPending as last set by the
                    // constructor or notifyAdapter. Each branch swaps which control group is
                    // visible, updates the refresh icon and broadcasts "setPending" with the
                    // opposite isPending value and check "0". The field is not flipped here, so a
                    // second tap repeats the same branch until notifyAdapter passes a new value.
                    if (!isPending) {
                        lLayoutAll.setVisibility(View.GONE);
                        relPending.setVisibility(View.VISIBLE);

                        btnRefresh.setImageResource(R.drawable.ic_watch_normal);

                        // LocalBroadcastManager delivers the "setPending" intent only inside this
                        // app process. Across this constructor, check "0" always travels with
                        // isPending, "1" with isAchieved and "2" with isHomeFeed.
                        Intent intent = new Intent("setPending");
                        intent.putExtra("isPending", true);
                        intent.putExtra("check", "0");

                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    } else {
                        lLayoutAll.setVisibility(View.VISIBLE);
                        relPending.setVisibility(View.GONE);

                        ivAllFeeds.setImageResource(R.drawable.ic_imported1);
                        ivAchieved.setImageResource(R.drawable.ic_achieved_name);
                        ivFailed.setImageResource(R.drawable.ic_failed_name);

                        btnRefresh.setImageResource(R.drawable.ic_watch_selected);
                        ivAchFail.setImageResource(R.drawable.ic_imported);

                        Intent intent = new Intent("setPending");
                        intent.putExtra("isPending", false);
                        intent.putExtra("check", "0");

                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }
                }
            });

            btnFollowing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //go to following activity
                    Intent i = new Intent(cntxt, FollowActivity.class);
                    i.putExtra("isFollowers", false);
                    cntxt.startActivity(i);
                    activity.overridePendingTransition(R.anim.top_to_bottom_in, R.anim.no_animation);
                }
            });

            // All-feeds filter: requests the home feed by broadcast and highlights this icon while
            // resetting the others.
            ivAllFeeds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before the broadcast, so getItemViewType already answers type 1 when the
                    // list is next redrawn. A later notifyAdapter call overwrites it with whatever
                    // isHome it receives.
                    isHome = true;

                    Intent intent = new Intent("setPending");
                    intent.putExtra("isHomeFeed", true);
                    intent.putExtra("check", "2");

                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                    ivAllFeeds.setImageResource(R.drawable.ic_imported_selected);
                    ivAchieved.setImageResource(R.drawable.ic_achieved_name);
                    ivFailed.setImageResource(R.drawable.ic_failed_name);

                    ivAchFail.setImageResource(R.drawable.ic_imported_normal);
                }
            });

            ivAchieved.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Achieved filter: leaves home mode, highlights the achieved icon and
                    // broadcasts isAchieved true with check "1". The failed icon below sends the
                    // same message with isAchieved false and highlights its own icon.
                    isHome = false;

                    ivAllFeeds.setImageResource(R.drawable.ic_imported1);
                    ivAchieved.setImageResource(R.drawable.ic_achieved_selected);
                    ivFailed.setImageResource(R.drawable.ic_failed_name);
                    ivAchFail.setImageResource(R.drawable.ic_imported_normal);

                    Intent intent = new Intent("setPending");
                    intent.putExtra("isAchieved", true);
                    intent.putExtra("check", "1");

                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            });

            ivFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isHome = false;

                    ivAllFeeds.setImageResource(R.drawable.ic_imported1);
                    ivAchieved.setImageResource(R.drawable.ic_achieved_name);
                    ivFailed.setImageResource(R.drawable.ic_failed_selected);
                    ivAchFail.setImageResource(R.drawable.ic_imported_normal);

                    Intent intent = new Intent("setPending");
                    intent.putExtra("isAchieved", false);
                    intent.putExtra("check", "1");

                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            });

            ivAchFail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns to the unfiltered list: leaves home mode, restores the default icons
                    // and broadcasts isPending false with check "0", the same message the refresh
                    // button sends when leaving the pending view.
                    isHome = false;

                    ivAllFeeds.setImageResource(R.drawable.ic_imported1);
                    ivAchieved.setImageResource(R.drawable.ic_achieved_name);
                    ivFailed.setImageResource(R.drawable.ic_failed_name);
                    ivAchFail.setImageResource(R.drawable.ic_imported);

                    Intent intent = new Intent("setPending");
                    intent.putExtra("isPending", false);
                    intent.putExtra("check", "0");

                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            });

        }
    }

    /**
     * Holder for grid tiles inflated from adapter_search_posts. It has landscape views (imgFeed,
     * imgFeed1, the L frame and play views, relLand), portrait views (imgPortFeed, imgPortFeed1,
     * the P views, relPort), linearLayout and imgStatus for the sticker.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imgFeed, imgFeed1, imgPortFeed, imgPortFeed1;
        ImageView ivPlayP1, ivPlayL1, ivPlayL, ivPlayP, ivBitmapL, ivBitmapP, ivBitmapL1, ivBitmapP1, imgStatus;
        RelativeLayout relPort, relLand;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            this.imgFeed = (SimpleDraweeView) itemView.findViewById(R.id.imgPosts);
            // In this layout the second landscape image is R.id.imgPosts1, whereas the home card
            // layout uses R.id.imgAchieved for the same field.
            this.imgFeed1 = (SimpleDraweeView) itemView.findViewById(R.id.imgPosts1);
            this.imgStatus = (ImageView) itemView.findViewById(R.id.imgStatus);
            this.imgPortFeed = (SimpleDraweeView) itemView.findViewById(R.id.imgPortPosts);
            this.imgPortFeed1 = (SimpleDraweeView) itemView.findViewById(R.id.imgPortAchieved);
            this.ivBitmapL = (ImageView) itemView.findViewById(R.id.ivBitmapL);
            this.ivBitmapP = (ImageView) itemView.findViewById(R.id.ivBitmapP);
            this.ivBitmapL1 = (ImageView) itemView.findViewById(R.id.ivBitmapL1);
            this.ivBitmapP1 = (ImageView) itemView.findViewById(R.id.ivBitmapP1);
            this.ivPlayL = (ImageView) itemView.findViewById(R.id.ivPlayL);
            this.ivPlayP = (ImageView) itemView.findViewById(R.id.ivPlayP);
            this.ivPlayL1 = (ImageView) itemView.findViewById(R.id.ivPlayL1);
            this.ivPlayP1 = (ImageView) itemView.findViewById(R.id.ivPlayP1);
            this.relPort = (RelativeLayout) itemView.findViewById(R.id.relPort);
            this.relLand = (RelativeLayout) itemView.findViewById(R.id.relLand);
            this.linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
        }

    }

    /**
     * Holder for home cards inflated from post_home_feed. It has the same media fields as the grid
     * holder plus author, title, counts, time and like views, but no relLand, so the home branch
     * toggles the landscape views one by one.
     */
    public class ViewHolderHome extends RecyclerView.ViewHolder {
        TextView tvName, tvTitle, tvClaps, tvComments, tvTime, tvTime1;
        SimpleDraweeView imgFeed, imgFeed1, imgPortFeed, imgPortFeed1;
        ImageView ivPlayP1, ivPlayL1, ivPlayL, ivPlayP, ivBitmapL, ivBitmapP, ivBitmapL1, ivBitmapP1, imgLikes, imgStatus;
        SimpleDraweeView imgProfile;
        Button btnComments;
        RelativeLayout relativeLikes, relPort;
        ProgressWheel progressWheel;
        LinearLayout linearLayout;

        public ViewHolderHome(View itemView) {
            super(itemView);

            this.imgProfile = (SimpleDraweeView) itemView.findViewById(R.id.imgProfile);
            this.imgFeed = (SimpleDraweeView) itemView.findViewById(R.id.imgPosts);
            this.imgFeed1 = (SimpleDraweeView) itemView.findViewById(R.id.imgAchieved);
            this.imgStatus = (ImageView) itemView.findViewById(R.id.imgStatus);
            this.imgPortFeed = (SimpleDraweeView) itemView.findViewById(R.id.imgPortPosts);
            this.imgPortFeed1 = (SimpleDraweeView) itemView.findViewById(R.id.imgPortAchieved);
            this.ivBitmapL = (ImageView) itemView.findViewById(R.id.ivBitmapL);
            this.ivBitmapP = (ImageView) itemView.findViewById(R.id.ivBitmapP);
            this.ivBitmapL1 = (ImageView) itemView.findViewById(R.id.ivBitmapL1);
            this.ivBitmapP1 = (ImageView) itemView.findViewById(R.id.ivBitmapP1);
            this.ivPlayL = (ImageView) itemView.findViewById(R.id.ivPlayL);
            this.ivPlayP = (ImageView) itemView.findViewById(R.id.ivPlayP);
            this.ivPlayL1 = (ImageView) itemView.findViewById(R.id.ivPlayL1);
            this.ivPlayP1 = (ImageView) itemView.findViewById(R.id.ivPlayP1);
            this.tvClaps = (TextView) itemView.findViewById(R.id.tvClaps);
            this.imgLikes = (ImageView) itemView.findViewById(R.id.imgLikes);
            this.tvComments = (TextView) itemView.findViewById(R.id.tvComments);
            this.tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            this.tvTime1 = (TextView) itemView.findViewById(R.id.tvTime1);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            this.tvName = (TextView) itemView.findViewById(R.id.tvName);
            this.progressWheel = (ProgressWheel) itemView.findViewById(R.id.progress_wheel);
            this.btnComments = (Button) itemView.findViewById(R.id.btnComments);
            this.relativeLikes = (RelativeLayout) itemView.findViewById(R.id.relativeLikes);
            this.linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            this.relPort = (RelativeLayout) itemView.findViewById(R.id.relPort);
        }

    }

    /**
     * Sends one follow request that the server answers either as a follow or as an unfollow, and
     * the label is switched only by matching the exact response message. Retrofit runs the call
     * asynchronously, so the dialog shown here is dismissed in whichever callback fires.
     */
    private void call_follow_api(final TextView tvFollow, Dialog mProgressDialog, String friend_id) {

        // When offline, no request is made and no dialog is shown; only the network error appears
        // on the activity's root view.
        if (GeneralFunctions.isOnline(activity)) {
            mProgressDialog.show();

            // ApplicationGlobal.user_id is sent as the acting user, and friend_id is the profile's
            // user_id taken from the header's userData.
            Call<PojoSuccess> call = RestClient.get().apiFollowUser(ApplicationGlobal.user_id, friend_id);

            call.enqueue(new Callback<PojoSuccess>() {
                @Override
                public void onResponse(Call<PojoSuccess> callback, Response<PojoSuccess> response) {

                    // The dialog is dismissed and the refresh spinner stopped first, so neither
                    // stays visible whatever the response contains.
                    mProgressDialog.dismiss();
                    swipyRefreshLayout.setRefreshing(false);

                    try {
                        if (response.isSuccessful()) {
                            // A getSuccess() value of 1 is the only accepted result; any other
                            // value leaves the label and list unchanged and shows no message.
                            if (response.body().getSuccess() == 1) {
                                // "successfully follow the user" switches the label to Unfollow
                                // and "Unfollow user" switches it to Follow; any other message
                                // text keeps the label. These mixed-case labels differ from the
                                // upper-case ones the holder constructor sets.
                                if (response.body().getMsg().equals("successfully follow the user")) {
                                    tvFollow.setText("Unfollow");

                                } else if (response.body().getMsg().equals("Unfollow user")) {
                                    tvFollow.setText("Follow");
                                }

                                // Redraws all rows. The header's bind does not touch tvFollow, so
                                // the new label survives the redraw on the same holder.
                                notifyDataSetChanged();

                            }

                        } else {
                            // A response outside the 2xx range shows the generic Retrofit error on
                            // the root view.
                            GeneralFunctions.showRetrofitError(activity.getWindow().getDecorView().getRootView());
                        }
                    } catch (NullPointerException e) {
                        // A null body or null message throws inside the block and is only logged,
                        // leaving the label as it was.
                        e.printStackTrace();
                    }

                }

                // Transport failures, such as a lost connection or a body that cannot be
                // converted, get the same cleanup plus a network error message.
                @Override
                public void onFailure(Call<PojoSuccess> call, Throwable t) {
                    //something went wrong
                    mProgressDialog.dismiss();
                    swipyRefreshLayout.setRefreshing(false);
                    GeneralFunctions.showNetworkError(activity.getWindow().getDecorView().getRootView());
                }
            });
        } else {
            //no network
            GeneralFunctions.showNetworkError(activity.getWindow().getDecorView().getRootView());
        }

    }

    /**
     * Returns only the largest non-zero unit of the gap from startDate to endDate, always in
     * singular form. A month counts as 30 days and a year as 365. For a gap of 40 days: 0 years,
     * then 40 / 30 = 1 month with 10 days left, so the result is "1 month ago " with a trailing
     * space, which the month and year forms both carry.
     */
    public String printDifference(Date startDate, Date endDate){

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long monthsInMilli = daysInMilli * 30;
        long yearInMilli = daysInMilli * 365;

        // Each unit is taken by division and the remainder passed down. Once years, months and
        // days are removed, hours are at most 23, and minutes and seconds at most 59.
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

        String allDaysMonsSeconds = "";
        // The nested checks pick the first unit above zero, from years down. If endDate is earlier
        // than startDate, every quotient is zero or negative, so the seconds branch answers: a gap
        // of minus five seconds gives "-5 second ago".
        if(elapsedYears <= 0) {
            if(elapsedMonths <= 0) {
                if(elapsedDays <= 0) {
                    if(elapsedHours <= 0) {
                        if(elapsedMinutes <= 0) {
                            allDaysMonsSeconds = elapsedSeconds+" second ago";
                        } else {
                            allDaysMonsSeconds = elapsedMinutes+" minute ago";
                        }
                    } else {
                        allDaysMonsSeconds = elapsedHours+" hour ago";
                    }
                } else {
                    allDaysMonsSeconds =  elapsedDays+" day ago";
                }
            } else {
                allDaysMonsSeconds = elapsedMonths+" month ago ";
            }
        } else {
            allDaysMonsSeconds = elapsedYears+" year ago ";
        }

        return allDaysMonsSeconds;
    }

    /**
     * Upper-cases only the first character and leaves the rest as given, so "hello world" becomes
     * "Hello world". An empty string throws StringIndexOutOfBoundsException and null throws
     * NullPointerException.
     */
    private String capitalize(final String line) {
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    /**
     * Maps a month number to a three-letter English abbreviation, accepting zero-padded or bare
     * forms for 1 to 9, so "07" and "7" both give "Jul". Months 10 to 12 must be two digits, and
     * anything outside 1 to 12, such as "00" or "13", returns an empty string instead of failing.
     */
    public String monthName(String monthNumber)
    {
        String month = "";

        if(monthNumber.equals("01") || monthNumber.equals("1"))
        {
            month="Jan";
        }
        else if(monthNumber.equals("02") || monthNumber.equals("2"))
        {
            month="Feb";
        }
        else if(monthNumber.equals("03") || monthNumber.equals("3"))
        {
            month="Mar";
        }
        else if(monthNumber.equals("04") || monthNumber.equals("4"))
        {
            month="Apr";
        }
        else if(monthNumber.equals("05") || monthNumber.equals("5"))
        {
            month="May";
        }
        else if(monthNumber.equals("06") || monthNumber.equals("6"))
        {
            month="Jun";
        }
        else if(monthNumber.equals("07") || monthNumber.equals("7"))
        {
            month="Jul";
        }
        else if(monthNumber.equals("08") || monthNumber.equals("8"))
        {
            month="Aug";
        }
        else if(monthNumber.equals("09") || monthNumber.equals("9"))
        {
            month="Sep";
        }
        else if(monthNumber.equals("10"))
        {
            month="Oct";
        }
        else if(monthNumber.equals("11"))
        {
            month="Nov";
        }
        else if(monthNumber.equals("12"))
        {
            month="Dec";
        }

        return month;
    }

}
