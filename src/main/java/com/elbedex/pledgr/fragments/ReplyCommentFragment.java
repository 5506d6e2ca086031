/*
 * Shows the replies under one comment and lets the user post a new reply. newInstance packs the
 * feed id, comment id and an initial reply list into the arguments, and onViewCreated reads them
 * through init, binds the list to the adapter and starts the first fetch. lastId drives paging:
 * "0" asks for the first page, and a pull from the top sets it to the top reply's id so the next
 * page is prepended above what is shown. replyList is the shared state: fetches replace it or
 * prepend to it, sends append to it, and each change is handed to the adapter through
 * notifyAdapter.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.adapters.AdapterReplyComment;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoGetReply;
import com.elbedex.pledgr.webservices.pojos.PojoReply;
import com.elbedex.pledgr.webservices.pojos.PojoSendReply;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReplyCommentFragment extends Fragment {

    TextView tvName, tvTime, tvComment;
    SimpleDraweeView ivProfilePic;
    EditText edComment;
    ImageButton ivSend;
    AdapterReplyComment mAdapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    SwipyRefreshLayout swipeToRefresh;
    /**
     * lastId starts at "0", the exact string getReplyApi checks to choose between replacing the
     * list and prepending to it.
     */
    String lastId = "0", feedId, commentId;
    /**
     * Holds replies in display order, oldest at the top and newest at the bottom. The field is
     * reassigned by fetches, so the adapter is given each new list through notifyAdapter rather
     * than relying on the list it was built with.
     */
    List<PojoReply> replyList = new ArrayList<>();
    List<PojoReply> prevReplyList = new ArrayList<>();
    PojoReply feed;
    ImageButton ivBack;

    public ReplyCommentFragment() {
    }

    /**
     * The list is cast to ArrayList for putParcelableArrayList, so callers must pass an ArrayList
     * or the cast throws ClassCastException.
     */
    public static ReplyCommentFragment newInstance(String feedId, String commentId, List<PojoReply> list) {
        ReplyCommentFragment mFragment = new ReplyCommentFragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList("comments", (ArrayList) list);
        b.putString("feed_id", feedId);
        b.putString("comment_id", commentId);
        mFragment.setArguments(b);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);

        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input sends nothing, and the trimmed text is what gets
                // posted.
                if (!edComment.getText().toString().trim().isEmpty()) {
                    callSendApi(edComment.getText().toString().trim());
                }
            }
        });

        // The request is only enqueued here, and Retrofit delivers its callback on the main thread
        // after onViewCreated returns, so mAdapter is already set when the response is handled.
        getReplyApi();

        mAdapter = new AdapterReplyComment(getActivity(), replyList);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        // Replaces the empty list with the one passed in; this is null when no "comments" argument
        // was given, hence the check below.
        replyList = (List) getArguments().get("comments");
        // The passed replies show until the first fetch replaces them.
        if (replyList != null) mAdapter.notifyAdapter(replyList);

        swipeToRefresh.setDirection(SwipyRefreshLayoutDirection.TOP);
        swipeToRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // With nothing shown there is no reply id to page from, so the spinner is
                    // stopped and no request is made.
                    if (replyList == null || replyList.isEmpty()) {
                        swipeToRefresh.setRefreshing(false);
                        return;
                    }
                    // The top row is the oldest reply shown. If rows 31 to 45 are on screen,
                    // lastId becomes "31" and that id is sent with the next request.
                    lastId = replyList.get(0).getReplyId();
                    getReplyApi();
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStackImmediate();
            }
        });
    }

    private void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        ivProfilePic = (SimpleDraweeView) view.findViewById(R.id.ivProfilePic);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvComment = (TextView) view.findViewById(R.id.tvComment);
        edComment = (EditText) view.findViewById(R.id.edComment);
        ivSend = (ImageButton) view.findViewById(R.id.ivSend);
        swipeToRefresh = (SwipyRefreshLayout) view.findViewById(R.id.swipeToRefesh);
        ivBack = (ImageButton) view.findViewById(R.id.btnBack);

        // Read once here so the later fetch and send calls can use them.
        feedId = getArguments().getString("feed_id");
        commentId = getArguments().getString("comment_id");
    }

    private void getReplyApi() {
        if (GeneralFunctions.isOnline(getContext())) {
            // The comment id, the fixed "15" and lastId are passed to the endpoint.
            Call<PojoGetReply> call = RestClient.get().apiGetReply(commentId, "15", lastId);
            call.enqueue(new Callback<PojoGetReply>() {
                @Override
                public void onResponse(Call<PojoGetReply> call, Response<PojoGetReply> response) {
                    // The spinner stops on every response, including an error status or a success
                    // flag other than 1, which leave the list as it was.
                    swipeToRefresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess() == 1) {
                            if (lastId.equals("0")) {
                                replyList = response.body().getData();
                                // The page is reversed in place so the server's last element shows
                                // at the top and its first at the bottom.
                                Collections.reverse(replyList);
                                mAdapter.notifyAdapter(replyList);
                                // Only the first page scrolls to the last row, so older replies
                                // added at the top stay in view.
                                recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                            } else {
                                // Example: shown [D, E], fetched [B, A]; reversing gives [A, B],
                                // appending the shown rows gives [A, B, D, E], which becomes the
                                // new replyList.
                                prevReplyList = response.body().getData();
                                Collections.reverse(prevReplyList);
                                prevReplyList.addAll(replyList);
                                replyList = prevReplyList;
                                mAdapter.notifyAdapter(replyList);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<PojoGetReply> call, Throwable t) {
                    // A failed request also stops the spinner so the pull gesture can be retried.
                    GeneralFunctions.showRetrofitError(getView());
                    swipeToRefresh.setRefreshing(false);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(getView());
        }
    }

    private void callSendApi(String comment) {
        if (GeneralFunctions.isOnline(getContext())) {
            // The keyboard is hidden only when a request is actually sent.
            GeneralFunctions.hideKeyboard(getActivity());
            Call<PojoSendReply> call = RestClient.get().apiSendReply(ApplicationGlobal.user_id, feedId, commentId, comment);
            call.enqueue(new Callback<PojoSendReply>() {
                @Override
                public void onResponse(Call<PojoSendReply> call, Response<PojoSendReply> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess() == 1) {
                            // The field is cleared only once the server returns the new reply, so
                            // typed text survives a failed send. The reply goes to the end of the
                            // list, the bottom of the screen.
                            if (response.body().getData() != null) {
                                edComment.setText("");
                                replyList.add(response.body().getData());
                                mAdapter.notifyAdapter(replyList);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<PojoSendReply> call, Throwable t) {
                    GeneralFunctions.showRetrofitError(getView());
                }
            });
        } else {
            GeneralFunctions.showNetworkError(getView());
        }
    }
}
