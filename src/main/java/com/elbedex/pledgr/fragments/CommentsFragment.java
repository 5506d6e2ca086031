/*
 * Shows the comments on one feed item, whose id comes from the "feed_id" argument, and lets the
 * user post new ones. onViewCreated wires the views to an empty list and loads the comments once
 * through callGetCommentsApi, which reverses them before display. The send button hands the typed
 * text to callPostCommentApi, which appends the comment returned by the server. Both requests send
 * ApplicationGlobal.user_id and feed_id, and commentsList is shared with the adapter through
 * notifyAdapter.
 */
package com.elbedex.pledgr.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.adapters.AdapterComments;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoComments;
import com.elbedex.pledgr.webservices.pojos.PojoCommentsGet;
import com.elbedex.pledgr.webservices.pojos.PojoCommentsPost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsFragment extends Fragment {
    RecyclerView recyclerComments;
    AdapterComments adapterComments;
    /**
     * Starts empty, is replaced by the fetched list, and gains each posted comment at its end.
     */
    List<PojoComments> commentsList;
    ImageButton btnBack, btnSend;
    EditText edComment;
    /**
     * feed_id stays null if the argument is absent. strComment holds the text captured when send
     * is tapped.
     */
    String feed_id, strComment;
    LinearLayoutManager layoutManager;

    public CommentsFragment() {
    }


    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerComments = (RecyclerView) view.findViewById(R.id.recyclerComments);
        btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        btnSend = (ImageButton) view.findViewById(R.id.btnSend);
        edComment = (EditText) view.findViewById(R.id.edComment);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getString("feed_id") != null)
                feed_id = bundle.getString("feed_id");
        }

        commentsList = new ArrayList<>();

        // The adapter is given the feed id as well as the list.
        adapterComments = new AdapterComments(getActivity(), commentsList, feed_id);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerComments.setLayoutManager(layoutManager);
        recyclerComments.setAdapter(adapterComments);

        // Loaded once per view creation. Nothing here polls for comments added later by others.
        callGetCommentsApi();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStackImmediate();
                GeneralFunctions.hideKeyboard(getActivity());
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty box shows the prompt. Whitespace-only text is posted, and it is
                // posted untrimmed.
                if (!TextUtils.isEmpty(edComment.getText())) {
                    strComment = edComment.getText().toString();
                    callPostCommentApi();
                }else Toast.makeText(getActivity(), "Please write Something", Toast.LENGTH_SHORT).show();
            }
        });

    }


    private void callPostCommentApi() {
        if (GeneralFunctions.isOnline(getActivity())) {
            Call<PojoCommentsPost> call = RestClient.get().apiPostComment(ApplicationGlobal.user_id, feed_id, strComment);
            call.enqueue(new Callback<PojoCommentsPost>() {
                @Override
                public void onResponse(Call<PojoCommentsPost> call, Response<PojoCommentsPost> response) {
                    // The keyboard is hidden on any response, including one without a body.
                    GeneralFunctions.hideKeyboard(getActivity());
                    if (response.body() != null) {
                        // Any success value other than 0 counts as success.
                        if (!response.body().getSuccess().equals(0)) {
                            if (response.body().getData() != null) {
                                // The box is cleared only when a comment comes back, so a failed
                                // post keeps the typed text for another try.
                                edComment.setText("");
                                commentsList.add(response.body().getData());
                                adapterComments.notifyAdapter(commentsList);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<PojoCommentsPost> call, Throwable t) {
                    // A transport failure shows the network error and leaves the typed text in
                    // place.
                    GeneralFunctions.showNetworkError(getView());
                }
            });
        }else GeneralFunctions.showNetworkError(getView());
    }

    private void callGetCommentsApi() {
        if (GeneralFunctions.isOnline(getActivity())) {
            Call<PojoCommentsGet> call = RestClient.get().apiGetComments(ApplicationGlobal.user_id, feed_id);
            call.enqueue(new Callback<PojoCommentsGet>() {
                @Override
                public void onResponse(Call<PojoCommentsGet> call, Response<PojoCommentsGet> response) {
                    if (response.body() != null) {
                        if(!response.body().getSuccess().equals(0)){
                            if (response.body().getData() != null){
                                // Replaces the initial list, so later posts append to the fetched
                                // list. It is reversed in place before being handed to the
                                // adapter.
                                commentsList = response.body().getData();
                                Collections.reverse(commentsList);
                                adapterComments.notifyAdapter(commentsList);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<PojoCommentsGet> call, Throwable t) {
                    // On a transport failure the list keeps whatever it already held.
                    GeneralFunctions.showNetworkError(getView());
                }
            });

        } else GeneralFunctions.showNetworkError(getView());
    }
}
