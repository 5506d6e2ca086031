/*
 * Lists the user's notifications and loads further pages when the user pulls up at the bottom of
 * the list. onResume resets last_id to "0" and calls callGetNotifications. A first-page result
 * replaces the list and is cached in Prefs, while later pages are appended to it, and in both
 * cases the adapter is refreshed through notifyAdapter. chkPause is cleared in onPause so that
 * replies arriving while the fragment is paused leave the views untouched.
 */
package com.elbedex.pledgr.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.adapters.AdapterNotifications;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoNotification;
import com.elbedex.pledgr.webservices.pojos.PojoNotificationData;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationTabFragment extends Fragment {
    RecyclerView recyclerNotifications;
    TextView tvNoNotifications;
    AdapterNotifications adapterNotifications;
    LinearLayoutManager linearLayoutManager;
    Prefs mPrefs;
    SwipyRefreshLayout swipeToRefresh;
    /**
     * Replaced outright by a first-page response and extended by later pages; the adapter receives
     * the current reference each time it is refreshed.
     */
    List<PojoNotificationData> list = new ArrayList<>();
    /**
     * Gate checked by every callback and by the offline branch; it is true between onResume and
     * onPause.
     */
    boolean chkPause = true;
    /**
     * A value of "0" requests the first page. Any other value is the notification id of the last
     * loaded item and works as the paging cursor.
     */
    String last_id = "0";

    public NotificationTabFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_notification_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerNotifications = view.findViewById(R.id.recyclerNotifications);
        swipeToRefresh = view.findViewById(R.id.swipeToRefesh);
        tvNoNotifications = view.findViewById(R.id.tvNoNotifications);
        // BOTTOM direction makes the gesture fire when the list is pulled up at its end, which is
        // used here to load more items.
        swipeToRefresh.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        mPrefs = Prefs.with(getActivity());
        list = new ArrayList<>();
        last_id = "0";
        swipeToRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Paging is only attempted with more than 4 items loaded. With 3 items the spinner
                // just stops; with 15 the cursor becomes the id of the 15th item. The null check
                // covers a first page whose data came back null.
                if (list != null && list.size() > 4) {
                    last_id = list.get(list.size() - 1).getNotiId();
                    callGetNotifications();
                } else swipeToRefresh.setRefreshing(false);
            }
        });
        adapterNotifications = new AdapterNotifications(getActivity(), list, getContext());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerNotifications.setLayoutManager(linearLayoutManager);
        recyclerNotifications.setAdapter(adapterNotifications);
    }

    private void callGetNotifications() {
        if (GeneralFunctions.isOnline(getActivity())) {
            Call<PojoNotification> call = RestClient.get().apiGetNotification(ApplicationGlobal.user_id, "15", last_id);
            call.enqueue(new Callback<PojoNotification>() {
                @Override
                public void onResponse(Call<PojoNotification> call, Response<PojoNotification> response) {
                    if (chkPause) {
                        swipeToRefresh.setRefreshing(false);
                        try {
                            if (response.isSuccessful()) {
                                if (response.body().getSuccess() == 1) {
                                    // A first-page response with null or empty data leaves the
                                    // empty-state text and the adapter unchanged, while the list
                                    // field still takes the null or empty value.
                                    if (last_id.equals("0")) {
                                        list = response.body().getData();
                                        if (list != null && list.size() != 0) {
                                            tvNoNotifications.setVisibility(View.GONE);
                                            mPrefs.save("notification", list);
                                            adapterNotifications.notifyAdapter(list);
                                        }
                                    } else {
                                        // Null data on a later page makes addAll throw, and that
                                        // exception is absorbed by the catch below.
                                        list.addAll(response.body().getData());
                                        adapterNotifications.notifyAdapter(list);
                                    }
                                }
                            } else GeneralFunctions.showRetrofitError(getView());
                        } catch (NullPointerException e) {
                            // Null bodies or null data end here, so the spinner has already
                            // stopped but no message is shown.
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure(Call<PojoNotification> call, Throwable t) {
                    if (chkPause) {
                        swipeToRefresh.setRefreshing(false);
                        GeneralFunctions.showNetworkError(getView());
                    }
                }
            });
        } else if (chkPause) {
            swipeToRefresh.setRefreshing(false);
            GeneralFunctions.showNetworkError(getView());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, pending callbacks return without touching the views.
        chkPause = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        chkPause = true;
        // Reloads the first page each time the fragment resumes, which replaces the list.
        last_id = "0";
        callGetNotifications();
    }
}
