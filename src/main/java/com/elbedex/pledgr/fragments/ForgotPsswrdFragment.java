/*
 * Sends a password-reset request for an email address. The address must be non-blank and valid
 * according to GeneralFunctions.isValidEmail. It is then posted to the forgot-password endpoint
 * while a progress dialog is shown. When the server returns success 1, its message is shown and
 * the screen closes back to the previous fragment.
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
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoSuccess;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPsswrdFragment extends Fragment {
    ImageButton ivBack;
    TextView tvSubmit;
    EditText edEmail;
    Dialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_psswrd, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivBack = (ImageButton) view.findViewById(R.id.ivBack);
        tvSubmit = (TextView) view.findViewById(R.id.tvSubmit);
        edEmail = (EditText) view.findViewById(R.id.edEmail);


        mProgressDialog = GeneralFunctions.createProgressDialog(getActivity());


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the fragment is popped, so it does not stay open
                // over the previous screen.
                GeneralFunctions.hideKeyboard(getActivity());
                getFragmentManager().popBackStackImmediate();

            }
        });

        //submit click listener
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank check comes first, so a blank field shows the empty-email message
                // rather than the invalid-format one. Clearing the error before the call removes
                // any earlier message.
                if (edEmail.getText().toString().trim().isEmpty()) {
                    edEmail.setError(getString(R.string.msg_empty_email));
                } else if (!GeneralFunctions.isValidEmail(edEmail.getText().toString().trim())) {
                    edEmail.setError(getString(R.string.msg_invalid_email));
                } else {
                    edEmail.setError(null);
                    callApi();
                }
            }
        });
    }

    private void callApi() {
        if (GeneralFunctions.isOnline(getActivity())) {
            mProgressDialog.show();
            // The address is sent trimmed, the same value that passed validation.
            final Call<PojoSuccess> call = RestClient.get().apiForgotPassword(edEmail.getText().toString().trim());
            call.enqueue(new Callback<PojoSuccess>() {
                @Override
                public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {
                    mProgressDialog.dismiss();
                    try {

                        call.cancel();
                        if (response.isSuccessful() && response.body() != null) {
                            // A successful HTTP response with any success value other than 1 only
                            // closes the dialog. Nothing is shown and the user stays on this
                            // screen.
                            if (response.body().getSuccess() == 1) {
                                GeneralFunctions.showSnack(getView(), response.body().msg, true);
                                // The snackbar is attached to this fragment's view just before the
                                // fragment is popped.
                                getFragmentManager().popBackStackImmediate();
                            }
                        } else {
                            GeneralFunctions.showRetrofitError(getView());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoSuccess> call, Throwable t) {
                    mProgressDialog.dismiss();
                    // A transport failure shows the same generic error as an unsuccessful HTTP
                    // response.
                    GeneralFunctions.showRetrofitError(getView());
                }
            });

        } else {
            GeneralFunctions.showNetworkError(getView());
        }
    }


}
