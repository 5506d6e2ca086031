/*
 * Shows a one-to-one chat with the user described by the "feed_info" JSON argument and keeps it
 * current with back-to-back requests. onViewCreated fills the header and the list, then starts
 * callGetChatApi, which fetches messages after the chatId cursor and calls itself again after each
 * response. Pull-to-refresh calls callGetPreviousChat, which loads five messages before the first
 * one held and puts them in front. arrList is shared by both loads and the adapter. chkContext and
 * chatCall tie the poll loop to onPause and onResume. Sending a message only clears the input box.
 */
package com.elbedex.pledgr.fragments;

import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.adapters.ChatAdapter;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.api.WebConstants;
import com.elbedex.pledgr.webservices.pojos.PojoFeeds;
import com.elbedex.pledgr.webservices.pojos.PojoGetChat;
import com.elbedex.pledgr.webservices.pojos.PojoGetChatMessage;
import com.elbedex.pledgr.webservices.pojos.PojoSuccess;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatFragment extends Fragment {
    RecyclerView recyclerView;
    EditText edMessage;
    TextView tvName;
    ImageView ivBack;
    ImageButton ivSend;
    LinearLayoutManager linearLayoutManager;
    ChatAdapter mAdapter;
    /**
     * Parsed from the "feed_info" argument. It supplies the header name and picture and, when its
     * user id is set, friendId.
     */
    PojoFeeds feeds;
    String friendId;
    SwipyRefreshLayout refreshLayout;
    SimpleDraweeView ivProfilePic;
    /**
     * Filled in onViewCreated with the user id, friend id and page size "20". The requests below
     * pass these same values as separate arguments instead.
     */
    HashMap<String,String>data=new HashMap<>();
    /**
     * Poll cursor. It stays empty until the first successful page, then holds the chat id of the
     * last message in arrList and is sent with every poll.
     */
    String chatId="";
    /**
     * Chat id of the first message in arrList, set on each pull-to-refresh and sent as the cursor
     * for the older-page request.
     */
    String prevChatId="";
    /**
     * Messages in display order. The first poll replaces this list, later polls append to it, and
     * the older-page load replaces it with a new list that has the older messages in front.
     * Because the field is reassigned, every change is pushed to the adapter with
     * notifyAdapter(arrList).
     */
    List<PojoGetChatMessage> arrList = new ArrayList<>();
    /**
     * Holds the latest older page; after a load it becomes arrList itself.
     */
    List<PojoGetChatMessage> arrPrevList = new ArrayList<>();
    Boolean revArr = false;
    /**
     * Set true in onPause and false in onResume. callGetChatApi checks it before each request, so
     * a paused fragment issues no further poll.
     */
    Boolean chkContext = false;
    /** The poll in flight; onPause cancels it and onResume polls again. */
    Call<PojoGetChat> chatCall;
    Boolean chkPrevList=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        ivSend = (ImageButton) view.findViewById(R.id.ivSend);
        ivProfilePic = (SimpleDraweeView) view.findViewById(R.id.ivProfilePic);
        tvName =  (TextView) view.findViewById(R.id.tvName);
        edMessage = (EditText) view.findViewById(R.id.edMessage);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipeToRefesh);

        Bundle b = getArguments();
        if (b != null) {
            Gson gson = new Gson();
            feeds = gson.fromJson(b.getString("feed_info"), PojoFeeds.class);


        }

        // A picture value containing "http" is used as a full URL. Anything else is appended to
        // the thumbnail base URL with a 100x100 size query.
        if (feeds.getUserPic() != null) {
            if (feeds.getUserPic().contains("http")) {

                ivProfilePic.setImageURI(Uri.parse(feeds.getUserPic()));
            } else {
                ivProfilePic.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL
                        + feeds.getUserPic() + "&w=100&h=100"));
            }
        }
        tvName.setText(feeds.getFirstName() + " " + feeds.getLastName());
        if (feeds.getUserId() != null) {
            friendId = feeds.getUserId();
        }
        linearLayoutManager=new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);

        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with the empty initial list.
        mAdapter=new ChatAdapter(getContext(),arrList,getActivity());
        recyclerView.setAdapter(mAdapter);
        data.put("userId",ApplicationGlobal.user_id);
        data.put("friend_id",friendId);
        data.put("limit", "20");
        // chatId is still "" here, so this first poll takes the branch that replaces and reverses
        // the list.
        callGetChatApi();

        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of whitespace sends nothing, and what is sent is the trimmed
                // text.
                if(! edMessage.getText().toString().trim().isEmpty()){
                    GeneralFunctions.hideKeyboard(getActivity());
                    callSendMessageApi(edMessage.getText().toString().trim());
                }

            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStackImmediate();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                // With no messages held there is no cursor to page back from, so the refresh
                // starts no request.
                if (arrList.size() != 0) {
                    // For example, if arrList begins with chat id 41, the older-page request is
                    // sent with "41".
                    prevChatId = String.valueOf(arrList.get(0).getChatId());
                    callGetPreviousChat(prevChatId);
                }
            }
        });
    }

    private void callSendMessageApi(final String message) {
        if(GeneralFunctions.isOnline(getContext())){


            Call<PojoSuccess> call = RestClient.get().apiSendMessage(ApplicationGlobal.user_id, friendId
                    , message);
            call.enqueue(new Callback<PojoSuccess>() {
                @Override
                public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {
                    // On success the message is not added to arrList here. The list only gains it
                    // if a later poll returns it.
                    if (response.isSuccessful() && response.body().getSuccess() == 1) {

                        GeneralFunctions.hideKeyboard(getActivity());
                        edMessage.setText("");
                    }
                }

                @Override
                public void onFailure(Call<PojoSuccess> call, Throwable t) {

                }
            });
        }
        else
            GeneralFunctions.showNetworkError(getView());
    }

    // Keeps polling for new messages after each response until the fragment is paused
    private void callGetChatApi() {
        // chkContext is true only between onPause and onResume, so a paused fragment starts no new
        // poll.
        if(!chkContext){
        if(GeneralFunctions.isOnline(getContext())) {


            // The request in flight is kept in chatCall so that onPause can cancel it.
            Call<PojoGetChat> call = RestClient.get().apiGetChatAsc(ApplicationGlobal.user_id, friendId, chatId, "20");
            chatCall = call;
            call.enqueue(new Callback<PojoGetChat>() {
                @Override
                public void onResponse(Call<PojoGetChat> call, Response<PojoGetChat> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess() == 1) {

                            // The first page is reversed before use, and later pages are appended
                            // as received. The last element, if any, is the next cursor.
                            if (chatId != null && chatId != "") {
                                arrList.addAll(response.body().getData());
                                mAdapter.notifyAdapter(arrList);
                            } else {
                                arrList = response.body().getData();
                                Collections.reverse(arrList);
                                mAdapter.notifyAdapter(arrList);
                            }
                            if (!arrList.isEmpty())
                                chatId = String.valueOf(arrList.get(arrList.size() - 1).getChatId());
                            // Keeps the newest message in view after each page.
                            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                            // Success, a success value other than 1, and a transport failure all
                            // issue the next request at once, with no delay. Only a non-successful
                            // HTTP response, being offline or a pause's cancel ends the loop.
                            callGetChatApi();
                        } else {
                            callGetChatApi();
                        }
                    }
                }

                @Override
                public void onFailure(Call<PojoGetChat> call, Throwable t) {
                    // A cancel from onPause ends the loop here. Any other failure retries at once.
                    if (!call.isCanceled())
                        callGetChatApi();
                }
            });
        }
        else {
            // Being offline shows the error and stops polling until a pause and resume start it
            // again.
            GeneralFunctions.showNetworkError(getView());
        }
        }
    }
    private void callGetPreviousChat(String prevChatIdd) {
        if(GeneralFunctions.isOnline(getContext())){

            // Sends the prevChatId field set by the refresh listener, with a page size of "5".
            Call<PojoGetChat> call = RestClient.get().apiGetChatDsc(ApplicationGlobal.user_id, friendId, prevChatId, "5");
            call.enqueue(new Callback<PojoGetChat>() {
                @Override
                public void onResponse(Call<PojoGetChat> call, Response<PojoGetChat> response) {
                    // The refresh spinner is cleared on every response, whether or not it
                    // succeeded.
                    refreshLayout.setRefreshing(false);
                    if (response.isSuccessful() && response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {
                            for (int i = 0; i < response.body().getData().size(); i++) {

                            }
                            arrPrevList = response.body().getData();
                            // The page is reversed, then the held messages are appended after it.
                            // For example, a page [40,39,38] with held [41,42] becomes
                            // [38,39,40,41,42].
                            Collections.reverse(arrPrevList);
                            arrPrevList.addAll(arrList);
                            // The last element does not change, so the chatId cursor for the poll
                            // stays valid.
                            arrList = arrPrevList;


                            mAdapter.notifyAdapter(arrList);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PojoGetChat> call, Throwable t) {

                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }
    @Override
    public void onPause() {
        // The request in flight is cancelled, so its callback starts no further poll.
        super.onPause();
      chkContext = true;
        if (chatCall != null)
            chatCall.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause the loop starts again from the last message held.
        if (chkContext) {
            chkContext = false;
            callGetChatApi();
        }
    }
}
