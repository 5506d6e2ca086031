/*
 * Shows a three-column grid of users found by a name search, plus shortcuts for inviting friends.
 * Submitting a non-blank query stores it in strName and calls callSearchApi. That method asks the
 * server on behalf of ApplicationGlobal.user_id and, on success, swaps the result into the shared
 * list and the adapter. Tapping a cell serializes the user at that position in the same list to
 * JSON and opens OtherUsersActivity. The chkPause flag is set by onResume and cleared by onPause,
 * and it keeps late network callbacks from updating views or showing errors while the fragment is
 * paused.
 */
package com.elbedex.pledgr.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.activities.OtherUsersActivity;
import com.elbedex.pledgr.adapters.AdapterSearchPosts;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.utils.RecyclerItemClickListener;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoGetUsers;
import com.elbedex.pledgr.webservices.pojos.UserData;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Search screen of the popular tab; its state lives in the view fields and in list, and is rebuilt
 * each time the view is created.
 */
public class PopularTabFragment extends Fragment {

    SearchView searchView;
    RecyclerView recyclerView;
    ImageView ivInvite, ivFacebook;
    AdapterSearchPosts adapterUsers;
    GridLayoutManager gridLayoutManager;
    int width;
    Dialog mProgressDialog;
    /**
     * strName holds the last submitted query and is read by callSearchApi when the request is
     * built.
     */
    String strName, last_id = "0";
    Prefs mPrefs;
    TextView tvPeople;

    Button btnLogout;
    /**
     * list backs both the adapter and the click handler, so a tapped position indexes into it; a
     * successful search replaces the reference rather than filling it.
     */
    List<UserData> list = new ArrayList<>();
    SwipyRefreshLayout swipeToRefresh;

    /**
     * True between onResume and onPause; callbacks check it before touching the grid or showing
     * errors.
     */
    boolean chkPause = true;

    String appLinkUrl, previewImageUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_popular_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerSearchPosts);
        searchView = (SearchView) view.findViewById(R.id.search_bar);
        ivInvite = (ImageView) view.findViewById(R.id.ivInvite);
        ivFacebook = (ImageView) view.findViewById(R.id.ivFacebook);
        tvPeople = (TextView) view.findViewById(R.id.tvPeople);
        mProgressDialog = GeneralFunctions.createProgressDialog(getContext());
        // A fresh list on each view creation means a rebuilt view starts with an empty grid rather
        // than old results.
        list = new ArrayList<>();

        searchView.setQueryHint(getResources().getString(R.string.strSearch));
        searchView.setFocusable(true);
        searchView.requestFocusFromTouch();
        // Expanding the search field and then clearing its focus leaves the box open without it
        // holding focus when the tab appears.
        searchView.setIconified(false);
        searchView.clearFocus();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A blank query such as three spaces trims to "" and sends no request; returning
                // true marks the submit as handled either way.
                strName = query;
                if (!strName.trim().equals(""))
                    callSearchApi();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Clearing the query empties the grid at once; returning false leaves SearchView's
                // own handling of text changes in place.
                if (TextUtils.isEmpty(query)) {
                    list.clear();
                    adapterUsers.notifyAdapter(list);
                }
                return false;
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width in pixels, handed to the adapter.
        width = displayMetrics.widthPixels;

        // Three columns.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapterUsers = new AdapterSearchPosts(getActivity(), list, width);
        recyclerView.setAdapter(adapterUsers);
        // The tapped user is read from this fragment's list, the same list last passed to
        // notifyAdapter, and sent to OtherUsersActivity as JSON under "user_details".
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), OtherUsersActivity.class);
                intent.putExtra("user_details", new Gson().toJson(list.get(position)));
                startActivity(intent);
            }
        }));

        ivInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralFunctions.hideKeyboard(getActivity());
                // Hides the keyboard, then commits the transaction that GeneralFunctions builds to
                // show InviteFriendFragment in flContainer.
                GeneralFunctions.startFragmentTransaction(getFragmentManager(), new InviteFriendFragment(), "", R.id.flContainer, true, true, 3).commit();
            }
        });

        ivFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralFunctions.hideKeyboard(getActivity());
                appLinkUrl = getResources().
                        getString(R.string.fbAppLinkURL);
                previewImageUrl = getResources().
                        getString(R.string.appLogo);
                // When the invite dialog can't be shown, the click does nothing beyond hiding the
                // keyboard.
                if (AppInviteDialog.canShow()) {
                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl(appLinkUrl)
                            .setPreviewImageUrl(previewImageUrl)
                            .build();
                    AppInviteDialog.show(getActivity(), content);
                }
            }
        });

    }

    /**
     * Runs one user search for strName. Offline, it shows a network error, but only while resumed.
     * Online, it shows the progress dialog and enqueues the call, and both callbacks dismiss the
     * dialog and hide the keyboard before checking chkPause.
     */
    private void callSearchApi() {
        if (GeneralFunctions.isOnline(getActivity())) {
            mProgressDialog.show();
            Call<PojoGetUsers> call = RestClient.get().apiSearchUsers(ApplicationGlobal.user_id, strName);
            call.enqueue(new Callback<PojoGetUsers>() {
                @Override
                public void onResponse(Call<PojoGetUsers> call, Response<PojoGetUsers> response) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.hideKeyboard(getActivity());
                    // Once paused, the answer is dropped and the grid keeps its old contents.
                    if (chkPause) {
                        try {
                            if (response.isSuccessful()) {
                                tvPeople.setVisibility(View.VISIBLE);
                                // A success code of 1 makes the body's data the new list, so later
                                // taps index the new results.
                                if (response.body().getSuccess() == 1) {
                                    list = response.body().getData();
                                    if (list.size() == 0) {

                                    }
                                    adapterUsers.notifyAdapter(list);
                                } else {
                                    // Any other answer, as when no user is found, empties the grid.
                                    list.clear();
                                    adapterUsers.notifyAdapter(list);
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
                public void onFailure(Call<PojoGetUsers> call, Throwable t) {
                    GeneralFunctions.hideKeyboard(getActivity());
                    mProgressDialog.dismiss();
                    if (chkPause)
                        GeneralFunctions.showNetworkError(getView());
                }
            });
        } else {
            if (chkPause) {
                GeneralFunctions.hideKeyboard(getActivity());
                GeneralFunctions.showNetworkError(getView());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so responses arriving while paused leave the views alone.
        chkPause = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again so the next response may update the grid.
        chkPause = true;
    }
}
