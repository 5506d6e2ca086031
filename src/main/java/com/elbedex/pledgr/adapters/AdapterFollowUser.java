/*
 * Lists users with name and avatar and, when enabled, a follow button. Tapping a row opens that
 * user's profile screen with the row as JSON. Tapping the button sends a follow request, with a
 * progress dialog shown until a response or failure arrives. The reply message decides whether the
 * row becomes followed ("1") or not ("0"), which raises or lowers the following count in the
 * stored user_data. A local "FollowingChanged" broadcast then carries the user id and direction.
 * isFollower picks the label rule and tags the broadcast "follower" or "following".
 */
package com.elbedex.pledgr.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.activities.OtherUsersActivity;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.api.WebConstants;
import com.elbedex.pledgr.webservices.pojos.PojoFollowUsers;
import com.elbedex.pledgr.webservices.pojos.PojoSuccess;
import com.elbedex.pledgr.webservices.pojos.UserData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterFollowUser extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A private copy of the caller's list, so later changes to the caller's list do not reach the
     * adapter.
     */
    private List<PojoFollowUsers> arrFollows = new ArrayList<>();
    private Context contextStory;
    private Activity activityStory;
    /**
     * When true, labels follow each row's follow value and broadcasts are tagged "follower". When
     * false, every shown button reads "Unfollow" and broadcasts are tagged "following".
     */
    private Boolean isFollower = false;
    /**
     * Read when each holder is built, to show or hide its button, and in bind to decide whether to
     * set a label.
     */
    private Boolean isShowFollowButton = false;
    Prefs mPrefs;
    /**
     * A running count kept across requests and reloaded from prefs before each one when user_data
     * exists.
     */
    int user_following = 0;
    Dialog mProgressDialog;

    /**
     * Replaces the rows with a fresh copy and updates isFollower. showFollow is not applied, so
     * button visibility stays as set in the constructor.
     */
    public void notifyFollowAdapter(List<PojoFollowUsers> arr, boolean showFollow, boolean isFollow) {
        arrFollows = new ArrayList<>();
        arrFollows.addAll(arr);
        this.isFollower = isFollow;
        notifyDataSetChanged();
    }

    public AdapterFollowUser(Context context, List<PojoFollowUsers> arr, boolean showFollow, boolean isFollow) {
        this.contextStory = context;
        // The context must be an Activity or this cast throws. The activity is used to start the
        // profile screen, set its transition and send broadcasts.
        this.activityStory = (Activity) this.contextStory;
        this.arrFollows = new ArrayList<>();
        this.arrFollows.addAll(arr);
        mPrefs = Prefs.with(contextStory);
        this.isFollower = isFollow;
        this.isShowFollowButton = showFollow;
        mProgressDialog = GeneralFunctions.createProgressDialog(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_follow, parent, false);
        RecyclerView.ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder vh = (ViewHolder) holder;
        vh.tVName.setText(arrFollows.get(position).getFirstName() + " " + arrFollows.get(position).getLastName());
        // Expects a non-null pic. A value containing "PLED_DB_IMAGE" becomes the image base URL +
        // value + "&w=80&h=80". Any other value is loaded as a full URI.
        if (arrFollows.get(position).getUserPic().contains("PLED_DB_IMAGE")) {
            vh.imgViewUser.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + arrFollows.get(position).getUserPic() + "&w=80&h=80"));
        } else {
            vh.imgViewUser.setImageURI(Uri.parse(arrFollows.get(position).getUserPic()));
        }
        if (isShowFollowButton) {
            // In follower mode, follow "1" gives "Unfollow" and any other value gives "Follow".
            // getFollow must be non-null.
            if(isFollower)
            {
                if (arrFollows.get(position).getFollow().equals("1")) {
                    vh.btnFollow.setText("Unfollow");
                } else {
                    vh.btnFollow.setText("Follow");
                }
            }
            else {
                vh.btnFollow.setText("Unfollow");
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrFollows.size();
    }

    private void callingFollowApi(final int position) {
        // The count comes from the stored user_data and must parse as an int, or parseInt throws.
        // If nothing is stored, user_following keeps its value from the previous call and no
        // count is written back.
        UserData pojoUser = mPrefs.getObject("user_data", UserData.class);
        if (pojoUser != null) {
            user_following = Integer.parseInt(pojoUser.getFollowing_count());
        }
        mProgressDialog.show();
        // Sends both follow and unfollow to the same endpoint with the current user id and the
        // row's user id. The server's reply message tells which one happened.
        final Call<PojoSuccess> call = RestClient.get().apiFollowUser(ApplicationGlobal.user_id, arrFollows.get(position).getUserId());
        call.enqueue(new Callback<PojoSuccess>() {
            @Override
            public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {
                // The dialog closes on any HTTP response, before the body is checked.
                mProgressDialog.dismiss();
                if (response.body() != null) {
                    // A null body or success 0 leaves the row, the count and prefs unchanged.
                    if (response.body().getSuccess() != 0) {
                        if (!isFollower) {
                            // Only this exact message counts as a follow. Any other successful
                            // message is treated as an unfollow. For example, a count of "5"
                            // becomes 6 and is saved back as "6".
                            if (response.body().getMsg().equals("successfully follow the user")) {
                                arrFollows.get(position).setFollow("1");
                                user_following++;
                                if (pojoUser != null) {
                                    pojoUser.setFollowing_count(String.valueOf(user_following));
                                    mPrefs.save("user_data", pojoUser);
                                }
                                // The row label is not redrawn here. Receivers of
                                // "FollowingChanged" get isFollow, the user id as "item" and the
                                // type.
                                Intent intent =new Intent("FollowingChanged");
                                intent.putExtra("isFollow",true);
                                intent.putExtra("item",arrFollows.get(position).getUserId());
                                intent.putExtra("type","following");
                                LocalBroadcastManager.getInstance(activityStory).sendBroadcast(intent);
                            } else {
                                // Mirror of the follow case. The row is marked "0" and a count of
                                // 5 becomes 4.
                                arrFollows.get(position).setFollow("0");
                                user_following--;
                                if (pojoUser != null) {
                                    pojoUser.setFollowing_count(String.valueOf(user_following));
                                    mPrefs.save("user_data", pojoUser);
                                }
                                Intent intent =new Intent("FollowingChanged");
                                intent.putExtra("isFollow",false);
                                intent.putExtra("type","following");
                                intent.putExtra("item",arrFollows.get(position).getUserId());
                                LocalBroadcastManager.getInstance(activityStory).sendBroadcast(intent);
                            }
                        } else {
                            // Same updates as the branch above, but the broadcast is tagged
                            // "follower".
                            if (response.body().getMsg().equals("successfully follow the user")) {
                                arrFollows.get(position).setFollow("1");
                                user_following++;
                                if (pojoUser != null) {
                                    pojoUser.setFollowing_count(String.valueOf(user_following));
                                    mPrefs.save("user_data", pojoUser);
                                }
                                Intent intent =new Intent("FollowingChanged");
                                intent.putExtra("isFollow",true);
                                intent.putExtra("type","follower");
                                intent.putExtra("item",arrFollows.get(position).getUserId());
                                LocalBroadcastManager.getInstance(activityStory).sendBroadcast(intent);
                            } else {
                                arrFollows.get(position).setFollow("0");
                                user_following--;
                                if (pojoUser != null) {
                                    pojoUser.setFollowing_count(String.valueOf(user_following));
                                    mPrefs.save("user_data", pojoUser);
                                }
                                Intent intent =new Intent("FollowingChanged");
                                intent.putExtra("isFollow",false);
                                intent.putExtra("type","follower");
                                intent.putExtra("item",arrFollows.get(position).getUserId());
                                LocalBroadcastManager.getInstance(activityStory).sendBroadcast(intent);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PojoSuccess> call, Throwable t) {
                // Logs the error. The row and count stay as they were.
                Log.e("error", "" + t);
                mProgressDialog.dismiss();
                //not doing anything on failure just dismiss loader
            }
        });
    }


    /**
     * Inner class, so its listeners read the adapter's current list, flag and activity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tVName;
        SimpleDraweeView imgViewUser;
        Button btnFollow;
        RelativeLayout relativeLayoutBase;

        public ViewHolder(View itemView) {
            super(itemView);
            tVName = (TextView) itemView.findViewById(R.id.tVName);
            imgViewUser = (SimpleDraweeView) itemView.findViewById(R.id.imgViewUser);
            btnFollow = (Button) itemView.findViewById(R.id.btnFollow);
            relativeLayoutBase = (RelativeLayout) itemView.findViewById(R.id.RLBase);
            // Visibility is fixed when the holder is created. A recycled holder keeps it.
            if (!isShowFollowButton) {
                btnFollow.setVisibility(View.GONE);
            } else {
                btnFollow.setVisibility(View.VISIBLE);
            }

            relativeLayoutBase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activityStory, OtherUsersActivity.class);
                    // getPosition is read at click time, so the JSON sent under "user_details" is
                    // the row shown then.
                    i.putExtra("user_details", new Gson().toJson(arrFollows.get(getPosition())));
                    activityStory.startActivity(i);
                    activityStory.overridePendingTransition(R.anim.slide_in_right,R.anim.no_animation);
                }
            });

            btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the click-time position, which callingFollowApi uses both for the
                    // request and for the row it updates.
                    callingFollowApi(getPosition());
                }
            });
        }
    }
}
