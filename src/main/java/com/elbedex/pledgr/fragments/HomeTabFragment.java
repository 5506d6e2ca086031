/*
 * Shows the home feed: first the feeds cached in Prefs under "all_posts", then pages of 20 loaded
 * from the server, with last_id as the paging cursor. A pull from the top resets the cursor to "0"
 * and reloads the first page, which replaces both the list and the cache. A pull from the bottom
 * sends the id of the last shown feed and appends the next page without caching it. Each onResume,
 * and each RefreshData event with i set to 1, reloads the first page. The chkPause flag is cleared
 * in onPause and set in onResume, so replies that arrive while paused leave the views alone.
 */
package com.elbedex.pledgr.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.adapters.AdapterPosts;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.utils.RefreshData;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoFeeds;
import com.elbedex.pledgr.webservices.pojos.PojoGetFeeds;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeTabFragment extends Fragment {
    RecyclerView recyclerPosts;
    AdapterPosts adapterPosts;
    SwipyRefreshLayout swipeToRefresh;
    LinearLayoutManager linearLayoutManager;
    /**
     * Backing list handed to the adapter; it is set to the cached list or to a fresh first page,
     * and grown in place by later pages.
     */
    List<PojoFeeds> list = new ArrayList<>();
    Prefs mPrefs;
    TextView tvNoFeeds;
    ImageView ivInvite;
    AppCompatActivity activity;
    /**
     * True while resumed; each callback checks it before it touches the spinner, the views or the
     * list.
     */
    boolean chkPause = true;
    /**
     * Paging cursor sent to the server: "0" asks for the first page, and any other value is the
     * feed id of the last item already shown.
     */
    String last_id = "0";
    RelativeLayout relEmpty;
    private int STORAGE_PERMISSION_CODE = 23;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_home_fragment, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerPosts = (RecyclerView) view.findViewById(R.id.recyclerPosts);
        swipeToRefresh = (SwipyRefreshLayout) view.findViewById(R.id.swipeToRefesh);
        tvNoFeeds = (TextView) view.findViewById(R.id.tvNoFeeds);
        ivInvite = (ImageView) view.findViewById(R.id.ivInvite);
        relEmpty = (RelativeLayout) view.findViewById(R.id.relEmpty);

        swipeToRefresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
        mPrefs = Prefs.with(getActivity());

        list = new ArrayList<>();
        last_id = "0";
        // The empty-state views show when the cache holds no feeds; the first page loaded in
        // onResume may hide them again.
        if (mPrefs.getMyFeeds("all_posts") == null || mPrefs.getMyFeeds("all_posts").size() == 0) {
            tvNoFeeds.setVisibility(View.VISIBLE);
            relEmpty.setVisibility(View.VISIBLE);
        } else {
            list = mPrefs.getMyFeeds("all_posts");
            tvNoFeeds.setVisibility(View.GONE);
            relEmpty.setVisibility(View.GONE);
        }

        swipeToRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // Loading more needs over four items: with 20 shown, last_id becomes the feed
                    // id of item 20 and the next page follows it, while with 3 shown the spinner
                    // just stops.
                    if (list != null && list.size() > 4) {
                        last_id = list.get(list.size() - 1).getFeedId();
                        callGetFeeds();
                    } else {
                        swipeToRefresh.setRefreshing(false);
                    }
                } else if (direction == SwipyRefreshLayoutDirection.TOP) {
                    last_id = "0";
                    callGetFeeds();
                }
            }
        });

        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerPosts.setLayoutManager(linearLayoutManager);
        // The adapter gets the list as it is now; later lists reach it through notifyAdapter.
        adapterPosts = new AdapterPosts(getContext(), list, getActivity());
        recyclerPosts.setAdapter(adapterPosts);

        ivInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralFunctions.startFragmentTransaction(getFragmentManager(), new InviteFriendFragment(), "", R.id.flContainer,
                        true, true, 3).commit();
            }
        });
    }

    private void callGetFeeds() {
        if (GeneralFunctions.isOnline(getActivity())) {
            // Asks for 20 feeds after last_id for the current user; the reply reads last_id again
            // to choose between replacing and appending.
            Call<PojoGetFeeds> call = RestClient.get().apiGetFeeds(ApplicationGlobal.user_id, "20", last_id);
            call.enqueue(new Callback<PojoGetFeeds>() {
                @Override
                public void onResponse(Call<PojoGetFeeds> call, Response<PojoGetFeeds> response) {
                    if (chkPause) {
                        swipeToRefresh.setRefreshing(false);
                        try {
                            if (response.isSuccessful()) {
                                if (response.body().getSuccess() == 1) {
                                    // An empty first page clears the cached feeds and shows the
                                    // empty-state views; an empty later page adds nothing.
                                    if (last_id.equals("0") && (response.body().getData() == null || response.body().getData().isEmpty())) {
                                        if (mPrefs.getMyFeeds("all_posts") != null && mPrefs.getMyFeeds("all_posts").size() != 0) {
                                            mPrefs.remove("all_posts");
                                        }
                                        tvNoFeeds.setVisibility(View.VISIBLE);
                                        relEmpty.setVisibility(View.VISIBLE);
                                    } else {
                                        if (last_id.equals("0")) {
                                            // Only a non-empty first page reaches here; it
                                            // replaces the list reference and the cached copy.
                                            list = response.body().getData();
                                            if (list != null && list.size() != 0) {
                                                tvNoFeeds.setVisibility(View.GONE);
                                                relEmpty.setVisibility(View.GONE);
                                                mPrefs.save("all_posts", list);
                                                adapterPosts.notifyAdapter(list);
                                            }
                                        } else {
                                            // Later pages are appended in memory only, so the
                                            // cache keeps just the first page.
                                            list.addAll(response.body().getData());
                                            adapterPosts.notifyAdapter(list);
                                        }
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
                public void onFailure(Call<PojoGetFeeds> call, Throwable t) {
                    if (chkPause) {
                        swipeToRefresh.setRefreshing(false);
                        GeneralFunctions.showNetworkError(getView());
                    }
                }
            });
        } else {
            if (chkPause) {
                swipeToRefresh.setRefreshing(false);
                GeneralFunctions.showNetworkError(getView());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, replies still in flight leave the views alone.
        chkPause = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on first display, so the first page is always fetched, and the current
        // list is redrawn without waiting for it.
        chkPause = true;
        last_id = "0";
        callGetFeeds();
        adapterPosts.notifyAdapter(list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshData data) {
        // Only i equal to 1 reloads; other values are ignored.
        if (data.i == 1) {
            last_id = "0";
            callGetFeeds();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check stops a second onStart from registering twice; unregistering waits until
        // onDestroy, so events also arrive while stopped.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
