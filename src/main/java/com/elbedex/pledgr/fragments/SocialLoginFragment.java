/*
 * Signs a user in through Facebook and turns that into an account session on the app's own server.
 * A Facebook login callback fetches the profile, onGetprofileSuccess maps its fields into a login
 * request, and apiLogin stores the returned user in Prefs under "user_data". If the account
 * already has a username, the device token is registered and HomeActivity opens. Otherwise a
 * non-cancelable dialog asks for a username, checks each edit against the server and saves it
 * through the edit-profile call before the same device-token step. One progress dialog is shown
 * before requests and dismissed in their callbacks.
 */
package com.elbedex.pledgr.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.activities.HomeActivity;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.FacebookLogin;
import com.elbedex.pledgr.utils.FacebookLoginListener;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.Log;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoRegister;
import com.elbedex.pledgr.webservices.pojos.PojoSuccess;
import com.facebook.GraphResponse;
import com.google.firebase.iid.FirebaseInstanceId;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class SocialLoginFragment extends Fragment implements FacebookLoginListener {



    /**
     * Form fields for the device-token request; the map is reused across calls, so each call
     * overwrites the same three keys.
     */
    HashMap<String,String> hashmap = new HashMap<>();
    FacebookLogin mFacebookLogin;
    TwitterAuthClient mAuthClient;
    /**
     * One progress dialog shared by the login, username and device-token requests.
     */
    Dialog mProgressDialog;
    String fbId;
    String firstname;
    String lastname;
    Prefs mPrefs;
    String email;
    String dob;
    /**
     * Multipart fields for the edit-profile request, filled with user_id and username by the
     * username dialog's Send button.
     */
    HashMap<String ,RequestBody> hashMap = new HashMap<>();
    /**
     * Result of the latest username availability check; Send only submits while this is true.
     */
    Boolean checkUsername = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These three objects must exist before any Facebook or network callback runs, since the
        // callbacks below use mFacebookLogin, mProgressDialog and mPrefs.
        mFacebookLogin = new FacebookLogin(getActivity(), this);
        mProgressDialog = GeneralFunctions.createProgressDialog(getActivity());
        mPrefs = Prefs.with(getActivity());
        printHashKey();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for the Twitter auth request code go to the Twitter client; every other result
        // goes to the Facebook login helper, which then calls back into the listener methods
        // below.
        if (requestCode == TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE) {
            mAuthClient.onActivityResult(requestCode, resultCode, data);
        } else {
            mFacebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public SocialLoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onFbLoginSuccess() {
        // Keeps the dialog up while the Graph profile is fetched; the result arrives in
        // onGetprofileSuccess.
        mProgressDialog.show();
        mFacebookLogin.getUserProfile();
    }

    @Override
    public void onFbLoginCancel() {
        mProgressDialog.dismiss();
    }

    @Override
    public void onFbLoginError() {
        mProgressDialog.dismiss();
        // Cancel only hides the dialog, while an error also shows the generic request error on the
        // fragment's view.
        GeneralFunctions.showRetrofitError(getView());
    }

    @Override
    public void onGetprofileSuccess(JSONObject jsonObject, GraphResponse response) {
        // A null profile sends nothing to the server.
        if (jsonObject != null) {

            try {
                // Only fields present in the Graph response are copied, renamed to the server's
                // keys; for example {"id":"42","first_name":"Ann"} gives {facebook_id=42,
                // first_name=Ann}, with no email_id or user_pic entries.
                HashMap<String,String> data = new HashMap<>();
                if (jsonObject.has("id")) {
                    fbId = jsonObject.getString("id");
                    data.put("facebook_id" ,fbId);
                }
                if (jsonObject.has("first_name")) {
                    firstname = jsonObject.getString("first_name");
                    data.put("first_name" ,firstname);
                }
                if (jsonObject.has("last_name")) {
                    lastname = jsonObject.getString("last_name");
                    data.put("last_name",lastname);
                }
                if (jsonObject.has("email")) {
                    email = jsonObject.getString("email");
                    if(email!=null) {
                        data.put("email_id", email);
                    }
                }
                if (jsonObject.has("picture")) {

                    getFacebookImage(fbId);
                    // The picture URL is built from the profile id rather than read from the
                    // "picture" field, so it relies on "id" having been read above.
                    data.put("user_pic",getFacebookImage(fbId));
                }
                if (jsonObject.has("birthday")) {
                    dob = jsonObject.getString("birthday");
                    if (dob!=null) {
                    }
                }
                mProgressDialog.show();
                apiLogin(data);
            } catch (Exception e) {
                // Any JSON read failure skips apiLogin, so no login request is sent for that
                // profile.
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the Facebook data to the login endpoint and branches on the reply: success 1 with data
     * stores the user, then either finishes sign-in or asks for a username; any other success
     * value shows the server message.
     */
    public void apiLogin(HashMap<String,String> data) {
        if (GeneralFunctions.isOnline(getActivity())) {
            Call<PojoRegister> call = RestClient.get().apiLogin(data);
            call.enqueue(new Callback<PojoRegister>() {
                @Override
                public void onResponse(Call<PojoRegister> call, final Response<PojoRegister> response) {
                    // Dismissed first so every branch below, including errors, leaves no dialog
                    // showing.
                    mProgressDialog.dismiss();
                    try {
                        if (response.isSuccessful()) {
                            final PojoRegister userDetails = response.body();
                            if (userDetails.getSuccess().equals(1)) {
                                if (userDetails.getData() != null) {
                                    // Saved before the username check, so the stored user exists
                                    // even while the username dialog is still open.
                                    mPrefs.save("user_data", userDetails.getData());

                                    if (userDetails.getData().getUsername() != null && !userDetails.getData().getUsername().equals("")) {

                                        ApplicationGlobal.user_id = userDetails.getData().getUser_id();
                                        // getDeviceToken reads ApplicationGlobal.user_id at once,
                                        // so it must be set on the line above.
                                        getDeviceToken();

                                    } else {
                                        final Dialog dialog = new Dialog(getContext());
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.dialog_username);
                                        // Not cancelable, so the user can leave the dialog only
                                        // through a successful Send.
                                        dialog.setCancelable(false);
                                        dialog.show();

                                        final EditText edUserName = (EditText) dialog.findViewById(R.id.edUsername);
                                        Button btnSend = (Button) dialog.findViewById(R.id.btnSend);

                                        edUserName.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                if (edUserName.getText().toString().trim().equals("")) {

                                                }
                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {

                                                // Each non-blank edit fires its own availability
                                                // check, so several requests can be in flight while
                                                // typing.
                                                if (!edUserName.getText().toString().trim().equals("")) {

                                                    callCheckUserNameApi(edUserName.getText().toString().trim(), edUserName);
                                                }
                                            }
                                        });

                                        btnSend.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                if (edUserName.getText().toString().trim().isEmpty()) {
                                                    edUserName.setError(getString(R.string.msg_empty_username));

                                                } else if (checkUsername) {

                                                    // Reached only while checkUsername is true; user_id
                                                    // is set here so getDeviceToken, called later from
                                                    // the edit-profile reply, posts this user's id.
                                                    ApplicationGlobal.user_id = userDetails.getData().getUser_id();
                                                    hashMap.put("user_id", RestClient.StringToRequestBody(ApplicationGlobal.user_id));
                                                    hashMap.put("username",RestClient.StringToRequestBody(edUserName.getText().toString().trim()));
                                                    callEditProfileApi(hashMap);
                                                }

                                            }
                                        });

                                    }

                                }
                            } else {
                                GeneralFunctions.showSnack(getView(), userDetails.getMessage(), false);
                            }

                        } else {
                            GeneralFunctions.showRetrofitError(getView());
                        }
                    } catch (NullPointerException e) {
                        // A null response body or field lands here, ending handling with no
                        // message shown.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<PojoRegister> call, Throwable t) {
                    mProgressDialog.dismiss();
                    Toast.makeText(getActivity(), "Please connect to internet", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // With no connection no request starts, so the dialog is dismissed here.
            mProgressDialog.dismiss();
            GeneralFunctions.showNetworkError(getView());
        }
    }

    /**
     * Computes the SHA digest of each signing certificate of the named package and logs it
     * Base64-encoded; if that package is not installed, the exception is swallowed and nothing is
     * logged.
     */
    private void printHashKey() {
        PackageInfo info;
        try {
            info = getActivity().getPackageManager().getPackageInfo("com.facebook.samples.loginhowto", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        } catch (NoSuchAlgorithmException ignored) {

        }
    }

    private String getFacebookImage(String id) {
        // Builds the public Graph picture URL for the id at 600 by 600 pixels.
        return "http://graph.facebook.com/" + id + "/picture?width=600&height=600";
    }

    /**
     * Registers this device's Firebase token for the current user with device_type "2", then on
     * any server reply, successful or not, replaces the task with HomeActivity.
     */
    private void getDeviceToken() {
        final String token = FirebaseInstanceId.getInstance().getToken();
        hashmap.put("user_id",ApplicationGlobal.user_id);
        hashmap.put("device_type","2");
        hashmap.put("device_token",token);

        Call<PojoSuccess> call = RestClient.get().apiDeviceToken(hashmap);
        call.enqueue(new Callback<PojoSuccess>() {
            @Override
            public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {
                mProgressDialog.dismiss();

                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // Clearing the task means Back from HomeActivity does not return to the login
                // screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onFailure(Call<PojoSuccess> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), "Please connect to internet", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void callCheckUserNameApi(String username, final EditText edUserName) {

        if (GeneralFunctions.isOnline(getActivity())) {
            Call<PojoSuccess> call = RestClient.get().apiCheckUserName(username);
            call.enqueue(new Callback<PojoSuccess>() {
                @Override
                public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {
                    // Replies for a name no longer in the field are ignored, so a slow reply for
                    // an older edit cannot set the state for the current text.
                    if (response.isSuccessful() && username.equals(edUserName.getText().toString().trim())) {
                        int success = response.body().getSuccess();
                        if (success == 1) {
                            checkUsername = true;
                        } else {
                            // The server's message is shown on the field and Send stays blocked.
                            checkUsername = false;
                            edUserName.setError(response.body().getMsg());
                        }
                    }
                }

                // A failed check leaves checkUsername at its previous value and shows nothing.
                @Override
                public void onFailure(Call<PojoSuccess> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Saves the chosen username as a multipart edit-profile request; on success it registers the
     * device token, stores the updated user and refreshes the global user id.
     */
    private void callEditProfileApi(HashMap<String,RequestBody> data) {
        if (GeneralFunctions.isOnline(getActivity())) {
            mProgressDialog.show();
            Call<PojoRegister> call = RestClient.get().apiEditProfile(data);
            call.enqueue(new Callback<PojoRegister>() {
                @Override
                public void onResponse(Call<PojoRegister> call, Response<PojoRegister> response) {
                    mProgressDialog.dismiss();
                    try {
                        if (response.isSuccessful()) {
                            PojoRegister userDetails = response.body();
                            if (userDetails.getSuccess() == 1) {
                                if (userDetails.getData() != null) {
                                    // The token request reads ApplicationGlobal.user_id as it is
                                    // enqueued; the Send handler already set it, so it uses this
                                    // user's id.
                                    getDeviceToken();
                                    mPrefs.save("user_data", userDetails.getData());
                                    ApplicationGlobal.user_id = userDetails.getData().getUser_id();


                                }
                            } else if (userDetails.getSuccess()!=1) {
                                GeneralFunctions.showSnack(getView(), userDetails.getMessage(), true);
                            }

                        } else {
                            GeneralFunctions.showRetrofitError(getView());
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoRegister> call, Throwable t) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.showNetworkError(getView());
                }
            });
        } else {
            // Unlike apiLogin, this path has not shown the dialog yet, so only the error is
            // displayed.
            GeneralFunctions.showNetworkError(getView());
        }
    }
}
