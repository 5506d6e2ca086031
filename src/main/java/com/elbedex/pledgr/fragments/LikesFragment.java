/*
 * Lists the users who liked one feed post, whose id comes from the "feed_id" argument. The view
 * starts with an empty adapter and fetches the likes at once. A reply whose success is not 0 and
 * whose data is present replaces the list and redraws the adapter. Back closes the host activity
 * with a slide-out animation instead of popping a fragment.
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
import android.widget.ImageButton;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.adapters.AdapterLikes;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoLikes;
import com.elbedex.pledgr.webservices.pojos.PojoLikesGet;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LikesFragment extends Fragment {
    RecyclerView recyclerLikes;
    List<PojoLikes> likesList;
    AdapterLikes adapterlikes;
    LinearLayoutManager layoutManager;
    /**
     * Null when the arguments lack "feed_id"; it is then sent as is to the likes endpoint.
     */
    String feed_id;
    ImageButton btnBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_likes, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerLikes = (RecyclerView) view.findViewById(R.id.recyclerLikes);
        btnBack = (ImageButton) view.findViewById(R.id.btnBack);

        Bundle bundle = getArguments();
        if(bundle != null && bundle.getString("feed_id") != null)
            feed_id = bundle.getString("feed_id");

        // A fresh empty list for each view, so the adapter shows nothing until the reply arrives.
        likesList = new ArrayList<>();
        adapterlikes = new AdapterLikes(getActivity(),likesList);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerLikes.setLayoutManager(layoutManager);
        recyclerLikes.setAdapter(adapterlikes);
        callGetLikesApi();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish comes first and the transition override follows it, so the exit uses
                // no_animation for the screen coming in and slide_out_right for this one.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right);
            }
        });

    }


    private void callGetLikesApi() {
        if (GeneralFunctions.isOnline(getActivity())) {

            Call<PojoLikesGet> call = RestClient.get().apiGetLikes(feed_id);
            call.enqueue(new Callback<PojoLikesGet>() {
                @Override
                public void onResponse(Call<PojoLikesGet> call, Response<PojoLikesGet> response) {

                    // An HTTP error leaves the body null and shows nothing; success 0 or null data
                    // also leave the list as it was.
                    if (response.body() != null && !response.body().getSuccess().equals(0) && response.body().getData() != null) {
                        // The reply list replaces the field, and notifyAdapter hands the new list
                        // to the adapter.
                        likesList = response.body().getData();
                        adapterlikes.notifyAdapter(likesList);
                    }
                }

                @Override
                public void onFailure(Call<PojoLikesGet> call, Throwable t) {
                    // Transport failures and being offline show the same network error.
                    GeneralFunctions.showNetworkError(getView());
                }
            });
        } else {
            GeneralFunctions.showNetworkError(getView());
        }
    }
}
