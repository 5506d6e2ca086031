/*
 * Shows the user's notifications, and each row's message text picks its kind. Messages containing
 * "follow" get a follow or followed button that calls the follow API. Messages with "photo" get a
 * feed thumbnail that opens that feed. Messages with "about to go live" make the whole row
 * tappable: an unread one is marked read on the server and then opens the achievement screen.
 * After a follow reply, the row's follow value changes, the whole list is saved under
 * "notification" in Prefs and the rows are redrawn. Tapping an avatar opens that user's profile.
 */
package com.elbedex.pledgr.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.activities.AchieveNotificationActivity;
import com.elbedex.pledgr.activities.OtherUsersActivity;
import com.elbedex.pledgr.activities.ParticularFeed;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.api.WebConstants;
import com.elbedex.pledgr.webservices.pojos.PojoCommon;
import com.elbedex.pledgr.webservices.pojos.PojoFeeds;
import com.elbedex.pledgr.webservices.pojos.PojoNotification;
import com.elbedex.pledgr.webservices.pojos.PojoNotificationData;
import com.elbedex.pledgr.webservices.pojos.PojoSuccess;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterNotifications extends RecyclerView.Adapter<AdapterNotifications.MyViewHolder> {
    /**
     * Used to start screens, set transitions and find the root view for error messages.
     */
    FragmentActivity context;
    List<PojoNotificationData> list;
    /**
     * Used here only to obtain Prefs.
     */
    Context cntxt;
    List<PojoFeeds> list_posts = new ArrayList<>();
    Prefs mPrefs;

    public AdapterNotifications(FragmentActivity context, List<PojoNotificationData> list,
                                Context cnt) {
        this.context = context;
        this.list = list;
        this.cntxt = cnt;
        mPrefs = Prefs.with(cntxt);
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void notifyAdapter(List<PojoNotificationData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notifications, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // A non-null, non-empty username is shown. Otherwise the name is first name + " " + last
        // name.
        if (list.get(position).getUsername()!=null&&!list.get(position).getUsername().equals("")){
        holder.tvName.setText(list.get(position).getUsername());}
        else
            {holder.tvName.setText(list.get(position).getFirstName()+" "+list.get(position).getLastName());}
        holder.tvMessage.setText(list.get(position).getNotiMessage());
        if (list.get(position).getUserPic() != null) {
            if (list.get(position).getUserPic().contains("PLED_DB_IMAGE")) {
                // Same pic rule as the other adapters, but with 150x150 thumbnails.
                holder.imgProfile.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list.get(position).getUserPic() + "&w=150&h=150"));
            } else {
                holder.imgProfile.setImageURI(Uri.parse(list.get(position).getUserPic()));
            }
        } else {
            holder.imgProfile.setImageURI((Uri) null);
        }

        // Checks run in this order and are case-sensitive, so a message containing both "follow"
        // and "photo" becomes a follow row. The message must be non-null.
        if (list.get(position).getNotiMessage().contains("follow")) {
            // The row itself is disabled so only the button reacts.
            holder.relLayout.setClickable(false);
            holder.relLayout.setEnabled(false);
            // Only "0" shows the follow button. Any other value, such as "1", shows the followed
            // button. Both call the same API, and its reply decides the new state.
            if (list.get(position).getFollow().equals("0")) {

                holder.relativeFollow.setVisibility(View.VISIBLE);
                holder.relativeFeed.setVisibility(View.INVISIBLE);
                holder.relativeFollowed.setVisibility(View.INVISIBLE);

            // The position is captured at bind time. notifyDataSetChanged after a reply rebinds
            // the rows and refreshes it.
            holder.relativeFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callingFollowApi(position);
                }
            });
        } else {
            holder.relativeFollow.setVisibility(View.INVISIBLE);
            holder.relativeFeed.setVisibility(View.INVISIBLE);
            holder.relativeFollowed.setVisibility(View.VISIBLE);
            holder.relativeFollowed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callingFollowApi(position);
                }
            });
        }
    } else if (list.get(position).getNotiMessage().contains("photo")) {
        holder.relLayout.setEnabled(false);
        holder.relLayout.setClickable(false);
        // The thumbnail is set only when the feed image is non-null.
        if (list.get(position).getFeedImage() != null)
            holder.imgFeed.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + list.get(position).getFeedImage() + "&w=100&h=100"));
        holder.relativeFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the single-feed screen for this notification's feed_id.
                Intent intent = new Intent(context, ParticularFeed.class);
                intent.putExtra("feed_id", list.get(position).getFeedId());
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.slide_in_right,R.anim.no_animation);
            }
        });

        holder.relativeFollow.setVisibility(View.INVISIBLE);
        holder.relativeFeed.setVisibility(View.VISIBLE);
        holder.relativeFollowed.setVisibility(View.INVISIBLE);

    } else if (list.get(position).getNotiMessage().contains("about to go live")) {
        // Only this kind enables the row, since its action comes from tapping the whole row.
        holder.relLayout.setEnabled(true);
        holder.relLayout.setClickable(true);
        holder.relativeFollow.setVisibility(View.INVISIBLE);
        holder.relativeFeed.setVisibility(View.INVISIBLE);
        holder.relativeFollowed.setVisibility(View.INVISIBLE);
        holder.relLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = list.get(position).getUsername();
                String pic = list.get(position).getUserPic();
                String img_post = list.get(position).getFeedImage();
                String title = list.get(position).getFeedTitle();
                String time = list.get(position).getFeedTime();
                String status = list.get(position).getNotiStatus();
                String noti_id = list.get(position).getNotiId();
                String feed_id = list.get(position).getFeedId();
                // Status is read at click time and must be non-null. Once checkStatus marks the
                // row "read", later taps send nothing.
                if (status.equals("unread")) {
                    checkStatus("1", noti_id, feed_id, position, name, pic, img_post, time, title);
                }
            }
        });

    } else {
        // Any other message gives a plain row, as a new one is: no button and no click.
        holder.relLayout.setEnabled(false);
        holder.relLayout.setClickable(false);
        holder.relativeFollow.setVisibility(View.INVISIBLE);
        holder.relativeFeed.setVisibility(View.INVISIBLE);
        holder.relativeFollowed.setVisibility(View.INVISIBLE);
    }

}

    private void callApi(final String feed_id) {
        Call<PojoCommon> call = RestClient.get().apiCheckAchieve(feed_id, "1");
        call.enqueue(new Callback<PojoCommon>() {
            @Override
            public void onResponse(Call<PojoCommon> call, Response<PojoCommon> response) {
                if (response.body() != null && response.body().getSuccess() == 1) {
                    Intent intent = new Intent(context, AchieveNotificationActivity.class);
                    intent.putExtra("feed_id", feed_id);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.slide_in_right,R.anim.no_animation);
                }
            }

            @Override
            public void onFailure(Call<PojoCommon> call, Throwable t) {
                GeneralFunctions.showNetworkError(context.getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * Runs only when online. It sends the user id, read flag "1" and the notification id. The
     * other arguments are only passed along as extras to the opened screen.
     */
    private void checkStatus(final String read, final String noti_id, final String feed_id, final int position, final String name,
                             final String pic, final String img_post, final String time, final String title) {

        if (GeneralFunctions.isOnline(context)) {
            Call<PojoNotification> call = RestClient.get().apiGetNotiData(ApplicationGlobal.user_id, read, noti_id);
            call.enqueue(new Callback<PojoNotification>() {
                @Override
                public void onResponse(Call<PojoNotification> call, Response<PojoNotification> response) {
                    // The screen opens only when the body and its data are non-null and success
                    // is 1. The notification details go along as extras.
                    if (response.body() != null && response.body().getData() != null) {
                        if (response.body().getSuccess() == 1) {
                            // The local row is marked read first, so the click handler skips the
                            // next tap.
                            list.get(position).setNotiStatus("read");
                            Intent intent = new Intent(context, AchieveNotificationActivity.class);
                            intent.putExtra("name", name);
                            intent.putExtra("pic", pic);
                            intent.putExtra("title",title);
                            intent.putExtra("time", time);
                            intent.putExtra("imgPost", img_post);
                            intent.putExtra("feed_id", feed_id);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.slide_in_right,R.anim.no_animation);
                        }
                    }
                }
                @Override
                public void onFailure(Call<PojoNotification> call, Throwable t) {
                    //not doing anything
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeFollow, relativeFeed, relativeFollowed, relLayout;
        SimpleDraweeView imgProfile, imgFeed;
        LinearLayout layoutBG;
        TextView tvMessage, tvName;

        public MyViewHolder(View itemView) {
            super(itemView);
            relativeFollow = (RelativeLayout) itemView.findViewById(R.id.relativeFollow);
            relativeFeed = (RelativeLayout) itemView.findViewById(R.id.relativeFeed);
            relativeFollowed = (RelativeLayout) itemView.findViewById(R.id.relativeFollowed);
            relLayout = (RelativeLayout) itemView.findViewById(R.id.relLayout);
            layoutBG=(LinearLayout)itemView.findViewById(R.id.layout_bg);
            imgFeed = (SimpleDraweeView) itemView.findViewById(R.id.imgFeed);
            imgProfile = (SimpleDraweeView) itemView.findViewById(R.id.imgProfile);
            tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
            tvName = (TextView) itemView.findViewById(R.id.tvName);

            // Set once per holder. getPosition is read at click time, and that row is sent as JSON
            // under "user_details".
            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, OtherUsersActivity.class);
                    i.putExtra("user_details", new Gson().toJson(list.get(getPosition())));
                    context.startActivity(i);
                    context.overridePendingTransition(R.anim.slide_in_right,R.anim.no_animation);
                }
            });

        }
    }

    private void callingFollowApi(final int position) {
        // Uses the same endpoint for follow and unfollow. The reply message decides the result.
        Call<PojoSuccess> call = RestClient.get().apiFollowUser(ApplicationGlobal.user_id, list.get(position).getUserId());
        call.enqueue(new Callback<PojoSuccess>() {
            @Override
            public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() != 0) {
                        // This exact message means followed ("1"). Any other successful message
                        // means not followed ("0").
                        if (response.body().getMsg().equals("successfully follow the user")) {
                            list.get(position).setFollow("1");
                            // The whole list is saved, then the rows are redrawn so the button
                            // switches between follow and followed.
                            mPrefs.save("notification",list);
                            notifyDataSetChanged();
                        } else {
                            list.get(position).setFollow("0");
                            mPrefs.save("notification",list);
                            notifyDataSetChanged();
                        }
                    } else {
                        GeneralFunctions.showRetrofitError(context.getWindow().getDecorView().getRootView());
                    }
                } else {
                    GeneralFunctions.showRetrofitError(context.getWindow().getDecorView().getRootView());
                }
            }

            @Override
            public void onFailure(Call<PojoSuccess> call, Throwable t) {
                //not doing anything on failure
            }
        });
    }
}
