/*
 * Shows the signed-in user's own feeds in a grid, paged fifteen at a time, and lets other screens
 * switch it through a local broadcast between all feeds, pending feeds, an achieved or failed
 * filter, and a list layout. onViewCreated seeds list from the "my_posts" cache and userData from
 * "user_data" in Prefs, builds the adapter over them, registers the receiver and requests the
 * first page. callGetMyFeeds and callGetMyFeedsPending share list, userData and the adapter. A
 * cursor of "0" replaces list, and any other cursor appends to it. Pulling at the bottom sets the
 * cursor to the last feed's id. chkPause, set in onResume and cleared in onPause, guards every
 * view update made by the callbacks.
 */
package com.elbedex.pledgr.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.activities.AddPostActivity;
import com.elbedex.pledgr.adapters.AdapterPosts;
import com.elbedex.pledgr.adapters.AdapterProfile;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoFeeds;
import com.elbedex.pledgr.webservices.pojos.PojoGetMyFeeds;
import com.elbedex.pledgr.webservices.pojos.UserData;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileTabFragment extends Fragment {

    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    ImageButton btnAddPost;
    AdapterPosts adapterPosts;
    AdapterProfile adapterProflie;
    int width;
    SwipyRefreshLayout swipyRefreshLayout;
    Dialog progressDialog;
    /**
     * Paging cursors: "0" asks for a first page, any other value is the id of the last feed
     * already held; last_id serves all feeds and last_id_pending the pending ones.
     */
    String last_id, last_id_pending, status;
    TextView tvName;
    UserData userData;
    Prefs mPrefs;
    boolean chkPause = true;
    /**
     * Display mode set by the broadcast receiver; isPending also decides which request a bottom
     * pull sends.
     */
    boolean isPending = false, isAchieved = true, isHomeFeed = true;
    /**
     * list holds every feed fetched for the current mode; feedList holds only the achieved or
     * failed subset copied from it when filtering.
     */
    List<PojoFeeds> list = new ArrayList<>();
    List<PojoFeeds> feedList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.tab_profile_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPrefs = Prefs.with(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerProfile);
        btnAddPost = (ImageButton) view.findViewById(R.id.btnAddPost);
        swipyRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipeToRefesh);
        progressDialog = GeneralFunctions.createProgressDialog(getContext());

        last_id = "0";
        last_id_pending = "0";
        list = new ArrayList<>();
        feedList = new ArrayList<>();
        // A cached first page, if there is one, fills the grid before the network answers.
        if (mPrefs.getMyFeeds("my_posts") != null)
            list = mPrefs.getMyFeeds("my_posts");

        // The saved user is shown until a response brings a newer one.
        userData = mPrefs.getObject("user_data", UserData.class);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().
                getDefaultDisplay().
                getMetrics(displayMetrics);

        width = displayMetrics.widthPixels;
        Log.d("width", String.valueOf(width));

        // Only a pull at the bottom fires onRefresh, which serves here as load-more.
        swipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A next page is asked for only when more than 14 feeds are held, matching the
                // page size of "15" sent with each request; with 9 feeds the spinner just stops.
                // With 15 feeds, the cursor becomes the id of feed 15 and the next request carries
                // it.
                if (list != null && list.size() > 14) {
                    if (isPending) {
                        last_id_pending = list.get(list.size() - 1).getFeedId();
                        callGetMyFeedsPending();
                    } else {
                        last_id = list.get(list.size() - 1).getFeedId();
                        callGetMyFeeds();
                    }
                } else {
                    swipyRefreshLayout.setRefreshing(false);
                }
            }
        });

        btnAddPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddPostActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
            }
        });

        gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Adapter position 0 spans all three columns and every other position takes one
                // cell, so 7 items lay out as one full-width row followed by rows for positions
                // 1-3 and 4-6.
                return position == 0 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        adapterProflie = new AdapterProfile(getActivity(), list, userData, "User", width, false, swipyRefreshLayout);
        recyclerView.setAdapter(adapterProflie);
        // Unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("setPending"));

        // First page of all feeds, with last_id still "0".
        callGetMyFeeds();
    }

    /**
     * Requests a page of size "15" at cursor last_id, passing the user id for both id arguments.
     * The progress dialog is dismissed on every answer, but the spinner, errors and grid change
     * only while chkPause holds.
     */
    private void callGetMyFeeds() {
        if (GeneralFunctions.isOnline(getActivity())) {
            progressDialog.show();
            Call<PojoGetMyFeeds> call = RestClient.get().apiGetMyFeeds(ApplicationGlobal.user_id,
                    ApplicationGlobal.user_id, "15", last_id);
            call.enqueue(new Callback<PojoGetMyFeeds>() {
                @Override
                public void onResponse(Call<PojoGetMyFeeds> call, Response<PojoGetMyFeeds> response) {
                    progressDialog.dismiss();
                    // While paused, the whole answer is dropped, including any new user data.
                    if (chkPause) {
                        swipyRefreshLayout.setRefreshing(false);
                        try {
                            if (response.isSuccessful()) {
                                if (response.body().getSuccess() == 1) {
                                    // A returned user replaces userData and is saved, so the next
                                    // view creation starts from it.
                                    if (response.body().getUser() != null) {
                                        userData = response.body().getUser();
                                        mPrefs.save("user_data", userData);
                                    }

                                    // last_id is read when the response arrives, not when the
                                    // request was sent. Only a first page is cached under
                                    // "my_posts"; appended pages are not. A first page without a
                                    // feed list leaves the list as it is.
                                    if (last_id.equals("0")) {
                                        if (response.body().getFeeds() != null) {
                                            list = response.body().getFeeds();
                                            mPrefs.save("my_posts", list);
                                            adapterProflie.notifyAdapter(list, userData, false, false, true);
                                        }
                                    } else {
                                        // An appended page with a null feed list throws here and
                                        // is caught below, leaving list as it was.
                                        list.addAll(response.body().getFeeds());
                                        adapterProflie.notifyAdapter(list, userData, false, false, true);
                                    }
                                }
                            } else {
                                GeneralFunctions.showRetrofitError(getView());
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<PojoGetMyFeeds> call, Throwable t) {
                    progressDialog.dismiss();
                    // As with responses, the spinner and error are skipped while paused, though
                    // the dialog is still dismissed.
                    if (chkPause) {
                        swipyRefreshLayout.setRefreshing(false);
                        GeneralFunctions.showNetworkError(getView());
                    }
                }
            });
        } else {
            if (chkPause) {
                swipyRefreshLayout.setRefreshing(false);
                GeneralFunctions.showNetworkError(getView());
            }
        }
    }

    /**
     * Same flow as callGetMyFeeds, but for pending feeds: last_id_pending is the cursor and true
     * is the adapter's first flag. Unlike callGetMyFeeds, a first page is never written to the
     * "my_posts" cache.
     */
    private void callGetMyFeedsPending() {
        if (GeneralFunctions.isOnline(getActivity())) {
            progressDialog.show();
            Call<PojoGetMyFeeds> call = RestClient.get().apiGetPendingFeeds(ApplicationGlobal.user_id,
                    ApplicationGlobal.user_id, "15", last_id_pending);
            call.enqueue(new Callback<PojoGetMyFeeds>() {
                @Override
                public void onResponse(Call<PojoGetMyFeeds> call, Response<PojoGetMyFeeds> response) {
                    progressDialog.dismiss();
                    if (chkPause) {
                        swipyRefreshLayout.setRefreshing(false);
                        try {
                            if (response.isSuccessful()) {
                                if (response.body().getSuccess() == 1) {
                                    if (response.body().getUser() != null) {
                                        userData = response.body().getUser();
                                        mPrefs.save("user_data", userData);
                                    }

                                    // As with all feeds, the cursor is read when the response
                                    // arrives.
                                    if (last_id_pending.equals("0")) {
                                        if (response.body().getFeeds() != null) {
                                            list = response.body().getFeeds();
                                            adapterProflie.notifyAdapter(list, userData, true, false, true);
                                        }
                                    } else {
                                        list.addAll(response.body().getFeeds());
                                        adapterProflie.notifyAdapter(list, userData, true, false, true);
                                    }
                                }
                            } else {
                                GeneralFunctions.showRetrofitError(getView());
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<PojoGetMyFeeds> call, Throwable t) {
                    progressDialog.dismiss();
                    if (chkPause) {
                        swipyRefreshLayout.setRefreshing(false);
                        GeneralFunctions.showNetworkError(getView());
                    }
                }
            });
        } else {
            if (chkPause) {
                swipyRefreshLayout.setRefreshing(false);
                GeneralFunctions.showNetworkError(getView());
            }
        }
    }

    /**
     * Applies mode changes broadcast under the "setPending" action. The three flags are copied
     * into the fields before the check branch runs, so later bottom pulls follow the new isPending
     * value. Missing flag extras default to all feeds, achieved and home feed.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Boolean isPending = intent.getBooleanExtra("isPending", false);
            Boolean isAchieved = intent.getBooleanExtra("isAchieved", true);
            Boolean isHomeFeed = intent.getBooleanExtra("isHomeFeed", true);
            String check = intent.getStringExtra("check");

            ProfileTabFragment.this.isPending = isPending;
            ProfileTabFragment.this.isAchieved = isAchieved;
            ProfileTabFragment.this.isHomeFeed = isHomeFeed;

            // "0" reloads the feeds, "1" filters them by status, "2" shows them as a list
            if (check.equals("0")) {
                // Checks "0" and "1" put the grid layout back, but an adapter built by check "2"
                // stays in place.
                recyclerView.setLayoutManager(gridLayoutManager);
                // Resetting the matching cursor to "0" makes the answer replace list instead of
                // appending to it.
                if (isPending) {
                    last_id_pending = "0";
                    callGetMyFeedsPending();
                } else {
                    last_id = "0";
                    callGetMyFeeds();
                }
            } else if (check.equals("1")) {
                // Filtering reads list without changing it, so switching between achieved and
                // failed starts from the full fetched set; the adapter shows feedList until the
                // next reload.
                recyclerView.setLayoutManager(gridLayoutManager);
                if (isAchieved) {
                    feedList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getStatus().equals("achieved")) {
                            feedList.add(list.get(i));
                        }
                    }
                    adapterProflie.notifyAdapter(feedList, userData, false, false, true);
                } else {
                    feedList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getStatus().equals("failed")) {
                            feedList.add(list.get(i));
                        }
                    }
                    adapterProflie.notifyAdapter(feedList, userData, false, false, true);
                }
            } else if (check.equals("2")) {
                // A new adapter over list is built for the linear layout; when isHomeFeed is
                // false, check "2" changes nothing.
                if (isHomeFeed) {
                    swipyRefreshLayout.setFocusable(false);
                    swipyRefreshLayout.setRefreshing(false);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    adapterProflie = new AdapterProfile(getActivity(), list, userData, "User", width, false, swipyRefreshLayout);
                    recyclerView.setAdapter(adapterProflie);
                    adapterProflie.notifyAdapter(list, userData, false, true, false);
                }
            }
        }
    };

    /**
     * Resuming resets both cursors, so a response that arrives afterwards is handled as a first
     * page and replaces list.
     */
    @Override
    public void onResume() {
        super.onResume();
        chkPause = true;
        last_id = "0";
        last_id_pending = "0";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Callbacks arriving after this skip all view updates.
        chkPause = false;
    }

    /**
     * Undoes the registration made in onViewCreated, so each created view's receiver is removed
     * when that view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }
}
