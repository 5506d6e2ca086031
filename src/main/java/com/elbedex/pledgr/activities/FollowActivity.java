/*
 * Shows the current user's followers or following in one RecyclerView, with two buttons that
 * switch between the tabs. The "isFollowers" extra picks the starting tab. Each tab's list,
 * arrFollowers or arrFollowing, is replaced wholesale by its own API call. isFollower records the
 * selected tab, and each response updates the screen only while its tab is still selected, so a
 * late reply for the other tab cannot overwrite the visible list. A local "FollowingChanged"
 * broadcast, registered in onCreate and unregistered in onDestroy, lets other screens report
 * follow changes, and the receiver patches both lists in place. On a tab switch the adapter is
 * rebuilt; after a fetch it is refreshed through notifyFollowAdapter.
 */
package com.elbedex.pledgr.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.adapters.AdapterFollowUser;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoFollow;
import com.elbedex.pledgr.webservices.pojos.PojoFollowUsers;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowActivity extends Activity {
    private RecyclerView recyclerViewFollow;
    private AdapterFollowUser adapterFollow;
    private Button btnFollower, btnFollowing;
    private TextView tVNoResult;
    private RecyclerView.LayoutManager layoutManagerFollow;
    /**
     * Holds only the most recent followers response; each fetch assigns a new list instead of
     * clearing this one.
     */
    private List<PojoFollowUsers> arrFollowers = new ArrayList<>();
    private List<PojoFollowUsers> arrFollowing = new ArrayList<>();
    /**
     * True while the follower tab is selected; both response callbacks check it before they touch
     * the views.
     */
    private Boolean isFollower = false;
    SwipyRefreshLayout swipyRefreshLayout;
    Dialog mProgressDialog;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String type = intent.getStringExtra("type");
            // A missing flag reads as false, which the following branch treats as an unfollow.
            Boolean isFollow = intent.getBooleanExtra("isFollow", false);

            // An empty type is ignored and leaves the adapter untouched.
            if (!type.equals("")) {
                if (type.equals("following")) {
                    if (!isFollow) {
                        String item = intent.getStringExtra("item");

                        if (item != null) {

                            for (int i = 0; i < arrFollowing.size(); i++) {

                                // Entries are matched by comparing the broadcast "item" string
                                // with getUserId.
                                if (item.equals(arrFollowing.get(i).getUserId())) {

                                    arrFollowing.remove(i);
                                }


                            }

                            for (int j = 0; j < arrFollowers.size(); j++) {

                                if (item.equals(arrFollowers.get(j).getUserId())) {

                                    // The matching follower stays in the list; only its follow
                                    // flag is set to "0".
                                    arrFollowers.get(j).setFollow("0");
                                }

                            }
                        }
                    }
                    // The last adapter flag is true with arrFollowers and false with arrFollowing
                    // everywhere in this class. This branch rebuilds the adapter over arrFollowing
                    // so that removed rows disappear.
                    adapterFollow = new AdapterFollowUser(FollowActivity.this, arrFollowing, true, false);
                    recyclerViewFollow.setAdapter(adapterFollow);
                } else if (type.equals("follower")) {
                    if (isFollow) {

                        String item = intent.getStringExtra("item");
                    } else {
                        String item = intent.getStringExtra("item");
                    }
                    // This branch rebuilds the adapter over the current arrFollowers contents
                    // without changing the list.
                    adapterFollow = new AdapterFollowUser(FollowActivity.this, arrFollowers, true, true);
                    recyclerViewFollow.setAdapter(adapterFollow);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        tVNoResult = (TextView) findViewById(R.id.tVNoResult);
        btnFollower = (Button) findViewById(R.id.btnFollower);
        btnFollowing = (Button) findViewById(R.id.btnFollowing);
        swipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipeContainer);
        tVNoResult.setVisibility(View.GONE);
        recyclerViewFollow = (RecyclerView) findViewById(R.id.recyclerViewFollow);
        layoutManagerFollow = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewFollow.setLayoutManager(layoutManagerFollow);
        adapterFollow = new AdapterFollowUser(this, arrFollowers, true, true);
        recyclerViewFollow.setAdapter(adapterFollow);
        mProgressDialog = GeneralFunctions.createProgressDialog(this);

        // Defaults to false, so without the extra the following tab is selected and fetched.
        isFollower = getIntent().getBooleanExtra("isFollowers", false);
        if (isFollower) {
            btnFollower.setBackgroundResource(R.drawable.btn_following);
            btnFollower.setTextColor(Color.WHITE);
            // A color of 0 is fully transparent and clears the unselected button's background.
            btnFollowing.setBackgroundColor(0);
            btnFollowing.setTextColor(getApplication().getResources().getColor(R.color.colorPrimaryDark));
            callingGetFollowersAPi();
        } else {
            btnFollowing.setBackgroundResource(R.drawable.btn_following);
            btnFollowing.setTextColor(Color.WHITE);
            btnFollower.setBackgroundColor(0);
            btnFollower.setTextColor(getApplication().getResources().getColor(R.color.colorPrimaryDark));
            callingGetFollowingAPi();
        }

        btnFollower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFollower.setBackgroundResource(R.drawable.btn_following);
                btnFollower.setTextColor(Color.WHITE);
                btnFollowing.setBackgroundColor(0);
                btnFollowing.setTextColor(getApplication().getResources().getColor(R.color.colorPrimaryDark));
                // The adapter is first shown over the cached followers, and the fetch below then
                // replaces them when its response arrives.
                adapterFollow = new AdapterFollowUser(FollowActivity.this, arrFollowers, true, true);
                recyclerViewFollow.setAdapter(adapterFollow);
                isFollower = true;
                callingGetFollowersAPi();
            }
        });

        // Pull-to-refresh listens only at the bottom edge; both fetch callbacks call
        // setRefreshing(false) when a response arrives.
        swipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == direction.BOTTOM) {
                    if (isFollower) {
                    } else {
                    }
                }
            }
        });

        btnFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFollowing.setBackgroundResource(R.drawable.btn_following);
                btnFollowing.setTextColor(Color.WHITE);
                btnFollower.setBackgroundColor(0);
                btnFollower.setTextColor(getApplication().getResources().getColor(R.color.colorPrimaryDark));
                isFollower = false;
                adapterFollow = new AdapterFollowUser(FollowActivity.this, arrFollowing, true, false);
                recyclerViewFollow.setAdapter(adapterFollow);
                callingGetFollowingAPi();
            }
        });

        // These resets run before any response can arrive, because Retrofit delivers callbacks on
        // the main thread after onCreate returns. The adapter starts on arrFollowers in both tabs,
        // and a following response later passes its own list through notifyFollowAdapter.
        arrFollowers = new ArrayList<>();
        arrFollowing = new ArrayList<>();
        adapterFollow = new AdapterFollowUser(this, arrFollowers, true, true);
        recyclerViewFollow.setAdapter(adapterFollow);

        // The receiver listens only for the "FollowingChanged" action and stays registered until
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("FollowingChanged"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is set right after the default back handling finishes the activity.
        overridePendingTransition(R.anim.no_animation, R.anim.bottom_to_top_out);
        finish();
    }

    private void callingGetFollowersAPi() {
        // The user id comes from ApplicationGlobal; both fetch methods send the fixed string "15"
        // as the second argument.
        Call<PojoFollow> call = RestClient.get().apiGetFollowers(ApplicationGlobal.user_id, "15");
        call.enqueue(new Callback<PojoFollow>() {
            @Override
            public void onResponse(Call<PojoFollow> call, Response<PojoFollow> response) {
                swipyRefreshLayout.setRefreshing(false);
                if (response.body() != null && response != null) {
                    // success is compared as a string: any value other than "0" means getData
                    // holds the rows to show.
                    if (!response.body().getSuccess().equals("0")) {
                        arrFollowers = new ArrayList<>();
                        arrFollowers.addAll(response.body().getData());
                    } else {
                        arrFollowers = new ArrayList<>();
                    }
                    // The list is shown only while its tab is selected. Notifying even on an empty
                    // result clears rows shown before.
                    if (!isFollower) return;
                    // An empty list shows the no-result text; otherwise the text is made
                    // INVISIBLE, keeping its space, whereas onCreate starts it as GONE.
                    if (arrFollowers.size() == 0) {
                        tVNoResult.setVisibility(View.VISIBLE);
                    } else {
                        tVNoResult.setVisibility(View.INVISIBLE);
                    }
                    adapterFollow.notifyFollowAdapter(arrFollowers, true, true);
                }
            }

            @Override
            public void onFailure(Call<PojoFollow> call, Throwable t) {
                Log.e("error", "" + t);
                // This handler is the same in both fetch methods and looks at the selected tab,
                // not at which request failed. It only shows the no-result text when that tab's
                // list is empty and leaves existing rows in place.
                if (isFollower) {
                    if (arrFollowers.size() == 0 || arrFollowers == null) {
                        tVNoResult.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (arrFollowing.size() == 0 || arrFollowing == null) {
                        tVNoResult.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void callingGetFollowingAPi() {
        Call<PojoFollow> call = RestClient.get().apiGetFollowing(ApplicationGlobal.user_id, "15");
        call.enqueue(new Callback<PojoFollow>() {
            @Override
            public void onResponse(Call<PojoFollow> call, Response<PojoFollow> response) {
                swipyRefreshLayout.setRefreshing(false);
                if (response.body() != null && response != null) {

                    if (!response.body().getSuccess().equals("0")) {
                        arrFollowing = new ArrayList<>();
                        arrFollowing.addAll(response.body().getData());
                    } else {
                        arrFollowing = new ArrayList<>();
                    }
                    // A following reply that arrives while the follower tab is selected still
                    // updates arrFollowing but leaves the views alone.
                    if (isFollower) return;
                    if (arrFollowing.size() == 0) {
                        tVNoResult.setVisibility(View.VISIBLE);
                    } else {
                        tVNoResult.setVisibility(View.INVISIBLE);
                    }
                    adapterFollow.notifyFollowAdapter(arrFollowing, true, false);
                }
            }

            @Override
            public void onFailure(Call<PojoFollow> call, Throwable t) {
                Log.e("error", "" + t);
                if (isFollower) {
                    if (arrFollowers.size() == 0 || arrFollowers == null) {
                        tVNoResult.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (arrFollowing.size() == 0 || arrFollowing == null) {
                        tVNoResult.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
