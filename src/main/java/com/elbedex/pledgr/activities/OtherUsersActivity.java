/*
 * Shows another user's profile as a three-column grid whose first cell is a full-width header and
 * whose other cells are that user's feed posts, and lets the viewer open a post, follow, or block
 * or unblock the user. The profile arrives as JSON in the launching intent. Feed pages of 15 are
 * fetched by callGetMyFeeds, which onResume starts from the first page and the bottom
 * pull-to-refresh continues from the last loaded feed id. The shared fields list, last_id,
 * userData and txtBlock are read and rewritten by the network callbacks, and chkPause keeps those
 * callbacks away from the views while the activity is paused.
 */
package com.elbedex.pledgr.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.adapters.AdapterProfile;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.utils.RecyclerItemClickListener;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoFeeds;
import com.elbedex.pledgr.webservices.pojos.PojoGetMyFeeds;
import com.elbedex.pledgr.webservices.pojos.PojoSuccess;
import com.elbedex.pledgr.webservices.pojos.UserData;
import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherUsersActivity extends FragmentActivity {

    Button btnFollow, btnBack;
    Dialog mProgressDialog;
    Prefs mPrefs;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    /**
     * last_id is the paging cursor sent to the feed API: "0" asks for the first page and makes the
     * response replace list, while any other value is the feed id of the last loaded item and
     * makes the response append to list.
     */
    String friend_id, block, txtBlock,last_id = "0";
    AdapterProfile adapterProflie;
    UserData userData;
    /**
     * True from onResume until onPause; the follow and feed callbacks skip their view updates and
     * error messages while it is false.
     */
    boolean chkPause = true;
    int width;
    /**
     * Backs the adapter; because adapter position 0 is the header, the feed at adapter position p
     * is list.get(p - 1).
     */
    List<PojoFeeds> list = new ArrayList<>();
    TextView tvMore;

    SwipyRefreshLayout swipyRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user);
        mPrefs = Prefs.with(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerProfile);
        btnFollow = (Button) findViewById(R.id.btnFollow);
        btnBack = (Button) findViewById(R.id.btnBack);
        swipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipeToRefesh);
        tvMore=(TextView)findViewById(R.id.tvMore);

        last_id="0";
        list = new ArrayList<>();
        mProgressDialog = GeneralFunctions.createProgressDialog(this);


        // user_details holds a UserData JSON string; its user id becomes friend_id, which the
        // follow, block and feed calls all send as the target user.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String strData = extras.getString("user_details");
            userData = new Gson().fromJson(strData, UserData.class);
            friend_id = userData.getUser_id();
            block=userData.getBlock();

            // txtBlock labels the dialog's action button: a block value of "1" offers UNBLOCK, and
            // null or any other value offers BLOCK.
            if(block!=null) {
                if (block.equals("1")) {
                    txtBlock = "UNBLOCK";
                } else {
                    txtBlock = "BLOCK";
                }
            }else {
                txtBlock = "BLOCK";
            }


        }
        // follow button is hidden for every profile, own or not.
        if (friend_id.equals(ApplicationGlobal.user_id)) {
            btnFollow.setVisibility(View.GONE);
        } else {
            btnFollow.setVisibility(View.GONE);
        }

        // The screen width in pixels goes to the adapter.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        /** Handle Swipe to refresh list **/
        swipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        // Pulling up at the bottom loads another page only once more than 14 items are loaded,
        // i.e. a full page of 15. For example, with 15 items last_id becomes the 15th item's feed
        // id; with 10 items the spinner is just stopped.
        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (list != null && list.size() > 14) {
                    last_id = list.get(list.size() - 1).getFeedId();
                    callGetMyFeeds();
                } else {
                    swipyRefreshLayout.setRefreshing(false);
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right);
            }
        });


        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call_follow_api();
            }
        });

        // With three columns and span 3 for position 0, the header fills the first row and feeds
        // at positions 1 to 3 share the next row.
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int span_count;
                if (position == 0) {
                    span_count = 3;
                } else {
                    span_count = 1;
                }
                return span_count;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is created over the empty list; each feed response later hands it the new
        // list and userData through notifyAdapter.
        adapterProflie = new AdapterProfile(this, list, userData, "OtherUser", width,false,swipyRefreshLayout);
        recyclerView.setAdapter(adapterProflie);

        /** OnClick Listener for any item of the recyclerview */
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the header and opens nothing; other positions are shifted by one
                // to index list, and the chosen feed goes to ShowFeedActivity as JSON.
                if (position != 0) {

                    Intent intent = new Intent(OtherUsersActivity.this, ShowFeedActivity.class);
                    intent.putExtra("feed_info", new Gson().toJson(list.get(position - 1)));
                    startActivity(intent);

                }
            }
        }));

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button, labelled CANCEL, only closes the dialog; the negative
                // button carries the current txtBlock label and shows the progress dialog before
                // callBlockApi runs.
                AlertDialog.Builder builder = new AlertDialog.Builder(OtherUsersActivity.this);
                builder.setMessage("Do you want to block/unblock this user?");
                builder.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                    }
                });
                builder.setNegativeButton(txtBlock, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mProgressDialog.show();
                        callBlockApi();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

    }

    /**
     * Sends the current user id and friend_id to the block endpoint. A success value of 1 sets the
     * next dialog label to UNBLOCK, and any other value sets it to BLOCK. The caller has already
     * shown the progress dialog, so every path here dismisses it, the offline path included.
     */
    private void callBlockApi() {

        if (GeneralFunctions.isOnline(this)) {


            Call<PojoSuccess> call = RestClient.get().apiBlockUser(ApplicationGlobal.user_id,friend_id);
            call.enqueue(new Callback<PojoSuccess>() {
                @Override
                public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {
                    mProgressDialog.dismiss();
                    // A missing body shows the generic request error and leaves txtBlock
                    // unchanged.
                    if (response.body() == null) {
                        GeneralFunctions.showRetrofitError(getWindow().getDecorView().getRootView());
                        return;
                    }
                    if(response.body().getSuccess()==1){
                        txtBlock="UNBLOCK";
                    }else {
                        txtBlock="BLOCK";
                    }

                }

                @Override
                public void onFailure(Call<PojoSuccess> call, Throwable t) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.showRetrofitError(getWindow().getDecorView().getRootView());

                }
            });

        } else {
            mProgressDialog.dismiss();
            GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
        }

    }

    /*
    Api call of follow user
     */

    private void call_follow_api() {
        // Sends the follow request for friend_id. The reply message tells which way it went, and
        // is compared as exact text: "successfully follow the user" or "Unfollow user". A matching
        // reply sets the button label and reloads the first feed page; any other message or
        // success value changes nothing.
        if (GeneralFunctions.isOnline(this)) {

            mProgressDialog.show();
            Call<PojoSuccess> call = RestClient.get().apiFollowUser(ApplicationGlobal.user_id, friend_id);
            call.enqueue(new Callback<PojoSuccess>() {
                @Override
                public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {
                    mProgressDialog.dismiss();
                    // The progress dialog is dismissed even while paused; only the view updates
                    // wait on chkPause.
                    if (chkPause) {
                        swipyRefreshLayout.setRefreshing(false);
                        // A null body or null message throws NullPointerException, which is
                        // printed and otherwise ignored.
                        try {
                            if (response.isSuccessful()) {
                                if (response.body().getSuccess() == 1) {
                                    if (response.body().getMsg().equals("successfully follow the user")) {
                                        btnFollow.setText("Unfollow");
                                        last_id = "0";
                                        callGetMyFeeds();
                                    } else if (response.body().getMsg().equals("Unfollow user")) {
                                        btnFollow.setText("Follow");
                                        last_id = "0";
                                        callGetMyFeeds();
                                    }
                                }
                            } else {
                                GeneralFunctions.showRetrofitError(getWindow().getDecorView().getRootView());
                            }
                        } catch (final NullPointerException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<PojoSuccess> call, Throwable t) {
                    mProgressDialog.dismiss();
                    if (chkPause) {
                        swipyRefreshLayout.setRefreshing(false);
                        GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
                    }
                }
            });

        } else if (chkPause) {
            GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
        }
    }

    /*** Call API here the getting current user info. and feed data ***/
    /*** Set this data in the Profile Adapter ***/

    private void callGetMyFeeds() {
        // Requests up to 15 feeds of friend_id, as seen by the current user, after last_id. Unlike
        // the follow and block calls it shows no progress dialog; only the refresh spinner is
        // stopped.
        if (GeneralFunctions.isOnline(this)) {

            Call<PojoGetMyFeeds> call = RestClient.get().apiGetMyFeeds(ApplicationGlobal.user_id, friend_id, "15", last_id);
            call.enqueue(new Callback<PojoGetMyFeeds>() {
                @Override
                public void onResponse(Call<PojoGetMyFeeds> call, Response<PojoGetMyFeeds> response) {
                    if (chkPause) {
                        swipyRefreshLayout.setRefreshing(false);
                        try {
                            if (response.isSuccessful()) {
                                if (response.body().getSuccess() == 1) {
                                    // When the response carries the user, its follow value sets
                                    // the button label: "0" gives Follow and "1" gives Unfollow;
                                    // other values leave the label as it was.
                                    if(response.body().getUser()!=null){
                                        userData = response.body().getUser();
                                        if (userData.getFollow().equals("0")) {
                                            btnFollow.setText("Follow");
                                        } else if (userData.getFollow().equals("1")) {
                                            btnFollow.setText("Unfollow");
                                        }
                                    }
                                    // On a first page the list field is replaced by the response's
                                    // list object, so the click handler and the paging check read
                                    // that object from then on; later pages are appended to it.
                                    if (last_id.equals("0")) {
                                        list = response.body().getFeeds();
                                        adapterProflie.notifyAdapter(list, userData, false, false,true);
                                    } else {
                                        list.addAll(response.body().getFeeds());
                                        adapterProflie.notifyAdapter(list, userData, false, false,true);
                                    }

                                }
                            } else {
                                GeneralFunctions.showRetrofitError(getWindow().getDecorView().getRootView());
                            }
                        } catch (final NullPointerException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<PojoGetMyFeeds> call, Throwable t) {
                    if(chkPause) {
                        swipyRefreshLayout.setRefreshing(false);
                        GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
                    }
                }
            });
        } else if (chkPause) {
            swipyRefreshLayout.setRefreshing(false);
            GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground reloads from the first page, and this is also the first
        // load after onCreate, which fetches nothing itself.
        chkPause = true;
        last_id = "0";
        callGetMyFeeds();

    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until the next onResume, pending callbacks leave the views alone.
        chkPause = false;
    }

    @Override
    public void onBackPressed() {
        // The same slide-out animation as the back button is applied after finishing.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right);

    }
}
