/*
 * Lets the user report a feed post: it reads the post id from its arguments, takes a typed reason,
 * and sends both with the global user id to the report endpoint. Submit checks the reason first.
 * Then report checks the connection, shows a progress dialog and queues the call, and the callback
 * dismisses the dialog before it does anything else. A reply with success 1 shows the server
 * message and pops this fragment off the back stack; back pops it at once after hiding the
 * keyboard.
 */
package com.elbedex.pledgr.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoSuccess;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentReport extends Fragment {
    TextView tvSubmit;
    EditText edReason;
    ImageButton ivBack;
    /**
     * Post id from the "feed_id" argument; it stays null when the fragment has no arguments.
     */
    String feed_id;
    /**
     * Built once per view, shown for the report call and dismissed in both callback branches.
     */
    Dialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_report, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        edReason = (EditText) view.findViewById(R.id.edReason);
        tvSubmit = (TextView) view.findViewById(R.id.tvSubmit);
        ivBack = (ImageButton) view.findViewById(R.id.ivBack);


        mProgressDialog = GeneralFunctions.createProgressDialog(getContext());
        Bundle bundle = getArguments();
        if (bundle != null) {
            feed_id = bundle.getString("feed_id");
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralFunctions.hideKeyboard(getActivity());
                getFragmentManager().popBackStackImmediate();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reason of only spaces counts as empty, so "   " puts an error on the field and
                // sends nothing.
                if (edReason.getText().toString().trim().isEmpty()) {
                    edReason.setError("Please enter reason to report ");
                } else {
                    String reason = edReason.getText().toString().trim();
                    report(feed_id, reason);
                }
            }
        });
    }

    /**
     * When offline, nothing is sent and a network error shows in place of the dialog.
     */
    private void report(String feed_id, String reason) {
        if (GeneralFunctions.isOnline(getContext())) {
            mProgressDialog.show();

            Call<PojoSuccess> call = RestClient.get().apiReport(ApplicationGlobal.user_id, feed_id, reason);
            call.enqueue(new Callback<PojoSuccess>() {
                @Override
                public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {
                    mProgressDialog.dismiss();

                    if (response.isSuccessful() && response.body() != null) {
                        int result = response.body().getSuccess();
                        // Any other success value shows nothing and leaves the screen open, so the
                        // user can submit again.
                        if (result == 1) {
                            GeneralFunctions.showSnack(getView(), response.body().msg, true);
                            getFragmentManager().popBackStackImmediate();
                        }
                    } else {
                        GeneralFunctions.showRetrofitError(getView());
                    }
                }

                @Override
                public void onFailure(Call<PojoSuccess> call, Throwable t) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.showRetrofitError(getView());
                }
            });
        } else {
            GeneralFunctions.showNetworkError(getView());
        }
    }
}
