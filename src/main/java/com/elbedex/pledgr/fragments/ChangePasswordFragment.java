/*
 * Lets the signed-in user change their password. Three fields are checked in order, and then a
 * multipart map holding user_id, old_password and new_password is sent through the edit-profile
 * endpoint. On success the returned user data is saved to Prefs under "user_data",
 * ApplicationGlobal.user_id is updated, and HomeActivity starts in a fresh task. The views and the
 * progress dialog are bound in onViewCreated, which must run before Save can call setParameters.
 */
package com.elbedex.pledgr.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.activities.HomeActivity;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoRegister;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends Fragment {

    Button btnBack, btnSave;
    Prefs mPrefs;
    EditText edPassword, edNewPassword, edConfirmPassword;
    Dialog mProgressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnBack = (Button) view.findViewById(R.id.btnBack);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        edNewPassword = (EditText) view.findViewById(R.id.edNewPassword);
        edPassword = (EditText) view.findViewById(R.id.edPassword);
        edConfirmPassword = (EditText) view.findViewById(R.id.edConfirmPassword);
        // One dialog is created per view; callEditProfileApi shows it before each request and
        // dismisses it in both callbacks.
        mProgressDialog = GeneralFunctions.createProgressDialog(getActivity());
        mPrefs = Prefs.with(getActivity());
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setParameters();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back pops the fragment back stack and sends nothing.
                getFragmentManager().popBackStack();
            }
        });
    }

    private void setParameters() {
        // Each map key becomes a form part name and each value is that part's body.
        HashMap<String,RequestBody> data =new HashMap<>();
        // user_id is added before validation, so it is already in the map whenever the request is
        // sent.
        data.put("user_id", RestClient.StringToRequestBody(ApplicationGlobal.user_id));
            // The else-if chain marks only the first failing field. Values are trimmed, so a field
            // holding only spaces counts as empty.
            if (edPassword.getText().toString().trim().isEmpty()) {
                edPassword.setError("Could not confirm previous password");
            }
            else if (edNewPassword.getText().toString().trim().isEmpty()) {
                edNewPassword.setError("Please enter new password");
            } else if (!edConfirmPassword.getText().toString().trim().equals(edNewPassword.getText().toString().trim())) {
                edConfirmPassword.setError("Passwords did not match");
            } else{

            data.put("old_password", RestClient.StringToRequestBody(edPassword.getText().toString().trim()));
            data.put("new_password", RestClient.StringToRequestBody(edNewPassword.getText().toString().trim()));
            callEditProfileApi(data);
        }
    }

    private void callEditProfileApi(HashMap<String, RequestBody> data) {
        // When offline, no request is made and the dialog is never shown.
        if (GeneralFunctions.isOnline(getActivity())) {
            mProgressDialog.show();
            Call<PojoRegister> call = RestClient.get().apiEditProfile(data);
            call.enqueue(new Callback<PojoRegister>() {
                @Override
                public void onResponse(Call<PojoRegister> call, Response<PojoRegister> response) {
                    // The dialog is dismissed before any branch runs, so it closes whatever the
                    // outcome.
                    mProgressDialog.dismiss();
                    // A NullPointerException in handling, such as from a null body, is caught and
                    // printed, and the screen stays as it is with no message.
                    try{
                        if (response.isSuccessful()) {
                            PojoRegister userDetails = response.body();
                            // Only a success value of 1 counts as success; any other value shows
                            // the server's message.
                            if (userDetails.getSuccess() == 1) {
                                if (userDetails.getData() != null) {
                                    // The returned user replaces the stored "user_data" object,
                                    // and the global id is taken from that same response.
                                    mPrefs.save("user_data", userDetails.getData());
                                    ApplicationGlobal.user_id = userDetails.getData().getUser_id();
                                    Intent i = new Intent(getActivity(), HomeActivity.class);
                                    // NEW_TASK with CLEAR_TASK empties the existing back stack, so
                                    // HomeActivity becomes the only activity and Back cannot
                                    // return here.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                    getActivity().finish();
                                } else {
                                    // A success response with no data shows the server message and
                                    // leaves the user on this screen.
                                    GeneralFunctions.showSnack(getView(), userDetails.getMessage(), true);
                                }
                            } else if (userDetails.getSuccess() != 1) {
                                GeneralFunctions.showSnack(getView(), userDetails.getMessage(), true);
                            }
                        } else {
                            // A non-2xx HTTP status shows the generic error, without reading the
                            // body.
                            GeneralFunctions.showRetrofitError(getView());
                        }
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoRegister> call, Throwable t) {
                    // This path covers transport failures and response bodies that cannot be
                    // converted; both show the network error.
                    mProgressDialog.dismiss();
                    GeneralFunctions.showNetworkError(getView());
                }
            });
        } else{
            GeneralFunctions.showNetworkError(getView());
        }
    }
}
