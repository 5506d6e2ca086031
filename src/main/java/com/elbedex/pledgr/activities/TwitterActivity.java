/*
 * Signs a user in through Twitter and then with the app's own server. onCreate sets up the Twitter
 * kit and starts authorization. On success, getUserData fetches the account and apiLogin posts its
 * id, screen name, picture URL and email; the reply is saved in Prefs and in
 * ApplicationGlobal.user_id. When the screen was opened from profile editing it then closes.
 * Otherwise a user who already has a username goes through getDeviceToken to HomeActivity, and one
 * without is held in a username dialog. That dialog's live availability check sets checkUsername,
 * and its send button goes through callEditProfileApi before getDeviceToken.
 */
package com.elbedex.pledgr.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.Log;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoRegister;
import com.elbedex.pledgr.webservices.pojos.PojoSuccess;
import com.google.firebase.iid.FirebaseInstanceId;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds one login attempt; the fields carry state between the asynchronous callbacks of the
 * sign-in chain.
 */
public class TwitterActivity extends AppCompatActivity {

    /**
     * Kept as a field because onActivityResult must hand the sign-in result back to the same
     * client that started authorize.
     */
    TwitterAuthClient mAuthClient;
    /**
     * Preference store; the login and edit-profile replies both save their user data under the key
     * user_data.
     */
    Prefs mPrefs;
    /**
     * Shared progress dialog, shown by apiLogin and callEditProfileApi and dismissed by whichever
     * callback ends the chain, including those in getDeviceToken.
     */
    private Dialog mProgressDialog;
    /**
     * True only when the launching intent's intentFrom extra equals EditProfile; then a successful
     * login closes the screen instead of going on to the home screen.
     */
    boolean chkFrom = false;
    /**
     * Form fields for the device-token call; the same three keys are overwritten on each call.
     */
    HashMap<String, String> hashmap = new HashMap<>();
    /**
     * Multipart parts for the edit-profile call, filled with user_id and username by the username
     * dialog's send button.
     */
    HashMap<String, RequestBody> hashMap = new HashMap<>();
    /**
     * Set from the latest availability reply in callCheckUserNameApi; the send button submits only
     * while it is true.
     */
    Boolean checkUsername = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = Prefs.with(this);
        // The Twitter kit is registered with Fabric here, before the auth client below is built
        // and used.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.twitter_api_key),
                getString(R.string.twitter_secret_key));
        Fabric.with(this, new Twitter(authConfig));

        mProgressDialog = GeneralFunctions.createProgressDialog(this);

        chkFrom = false;
        // Missing extras or a missing intentFrom value leave chkFrom false, so the ordinary login
        // path is the default.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("intentFrom") != null) {
                if (extras.getString("intentFrom").equals("EditProfile")) {
                    chkFrom = true;
                }
            }

        }

        mAuthClient = new TwitterAuthClient();
        // authorize opens the Twitter sign-in flow in another activity; its result returns through
        // onActivityResult, which forwards it to this callback.
        mAuthClient.authorize(this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                // Success
                TwitterSession session = twitterSessionResult.data;
                String msg = "@" + session.getUserName() + " logged in! (#" + session.getUserId() + ")";
                // Only the fact of success is used here; the account details are fetched again
                // through the API client.
                getUserData();
            }

            @Override
            public void failure(TwitterException e) {
                // A failed or cancelled authorization closes the screen without a message.
                finish();
            }
        });
    }

    private void getUserData() {
        // Fetches the signed-in account; its id, screen name, picture URL and email feed the
        // server login.
        Call<User> call = TwitterCore.getInstance().getApiClient().getAccountService().verifyCredentials(false,false);
        call.enqueue(new com.twitter.sdk.android.core.Callback<User>() {
            @Override
            public void success(Result<User> result) {

                Log.d("TWITTER", "Twitter log in success");
                HashMap<String, String> data = new HashMap<>();
                data.put("twitter_id", String.valueOf(result.data.id));
                data.put("username", String.valueOf(result.data.screenName));
                data.put("user_pic", String.valueOf(result.data.profileImageUrl));
                // A null email is sent as an empty string, so the server always receives the
                // email_id key.
                data.put("email_id", result.data.email == null ? "" : result.data.email);

                apiLogin(data);
            }

            @Override
            public void failure(TwitterException exception) {
                Log.d("TWITTER", "Twitter log in error : " + exception.getMessage());
                finish();
            }
        });
    }


    /**
     * Reached only on the EditProfile path; by then the login reply has already been saved to
     * Prefs.
     */
    private void apiEditProfile() {
        finish();
    }

    // <editor-fold desc="Call Login API">
    public void apiLogin(HashMap<String, String> data) {
        // When offline nothing is sent, the network error is shown on the root view and the screen
        // stays open.
        if (GeneralFunctions.isOnline(this)) {
            mProgressDialog.show();
            Call<PojoRegister> call = RestClient.get().apiLogin(data);
            call.enqueue(new retrofit2.Callback<PojoRegister>() {
                @Override
                public void onResponse(Call<PojoRegister> call, Response<PojoRegister> response) {
                    mProgressDialog.dismiss();
                    if (response.isSuccessful()) {
                        final PojoRegister userDetails = response.body();
                        // A success value of 1 means the login was accepted; any other value shows
                        // the server's message instead.
                        if (userDetails.getSuccess().equals(1)) {
                            if (userDetails.getData() != null) {
                                // Saved before branching, so every later path, including the
                                // dialog and the EditProfile return, sees the new user data.
                                mPrefs.save("user_data", userDetails.getData());
                                ApplicationGlobal.user_id = userDetails.getData().getUser_id();
                                if (chkFrom) {
                                    apiEditProfile();
                                } else {
                                    // A null or empty username means the account still needs one,
                                    // so the username dialog is shown instead of going home.
                                    if (userDetails.getData().getUsername() != null && !userDetails.getData().getUsername().equals("")) {
                                        ApplicationGlobal.user_id = userDetails.getData().getUser_id();
                                        getDeviceToken();
                                    } else {
                                        final Dialog dialog = new Dialog(TwitterActivity.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.dialog_username);
                                        // Back presses and outside taps do not close the dialog,
                                        // so the flow continues only through the send button.
                                        dialog.setCancelable(false);
                                        dialog.show();
                                        final EditText edUserName = (EditText) dialog.findViewById(R.id.edUsername);
                                        Button btnSend = (Button)dialog.findViewById(R.id.btnSend);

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
                                                // Each edit that leaves non-blank text fires a new
                                                // availability request, and the reply that arrives
                                                // last decides checkUsername.
                                                if (!edUserName.getText().toString().trim().equals("")) {
                                                    callCheckUserNameApi(edUserName.getText().toString().trim(), edUserName);
                                                }
                                            }
                                        });

                                        btnSend.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // Blank input shows the empty-username error; a
                                                // non-blank name that has not been confirmed
                                                // available does nothing.
                                                if (edUserName.getText().toString().trim().isEmpty()) {
                                                    edUserName.setError(getString(R.string.msg_empty_username));

                                                } else if (checkUsername){


                                                    ApplicationGlobal.user_id = userDetails.getData().getUser_id();

                                                    // Values are wrapped as RequestBody parts because
                                                    // apiEditProfile takes a multipart map.
                                                    hashMap.put("user_id", RestClient.StringToRequestBody(ApplicationGlobal.user_id));
                                                    hashMap.put("username", RestClient.StringToRequestBody(edUserName.getText().toString().trim()));

                                                    callEditProfileApi(hashMap);

                                                }
                                            }
                                        });
                                    }
                                }
                            } else {
                                // A successful reply that carries no data is reported as a generic
                                // error.
                                GeneralFunctions.showRetrofitError(getWindow().getDecorView().getRootView());
                            }
                        } else {
                            GeneralFunctions.showSnack(getWindow().getDecorView().getRootView(), userDetails.getMessage(), false);
                        }
                    } else {
                        GeneralFunctions.showRetrofitError(getWindow().getDecorView().getRootView());
                    }
                }

                @Override
                public void onFailure(Call<PojoRegister> call, Throwable t) {
                    mProgressDialog.dismiss();
                    // Any transport failure, not only a lost connection, shows this toast.
                    Toast.makeText(TwitterActivity.this, "Please connect to internet", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            mProgressDialog.dismiss();
            GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
        }
    }
    // </editor-fold>


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to mAuthClient completes authorize; without it neither the success nor the
        // failure callback set in onCreate would run.
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the activity result to the auth client.
        mAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private void getDeviceToken() {

        // The Firebase instance token is sent together with the user id set by the login or
        // edit-profile reply.
        String token = FirebaseInstanceId.getInstance().getToken();

        hashmap.put("user_id", ApplicationGlobal.user_id);
        hashmap.put("device_type", "2");
        hashmap.put("device_token", token);

        Call<PojoSuccess> call = RestClient.get().apiDeviceToken(hashmap);
        call.enqueue(new retrofit2.Callback<PojoSuccess>() {
            @Override
            public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {
                // Any HTTP reply, successful or not, leads home; only a transport failure keeps
                // the user here with a toast.
                mProgressDialog.dismiss();
                    Intent intent = new Intent(TwitterActivity.this, HomeActivity.class);
                    // Clearing the task leaves HomeActivity as the only activity, so back does not
                    // return to the sign-in screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                    finish();
            }

            @Override
            public void onFailure(Call<PojoSuccess> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(TwitterActivity.this, "Please connect to internet", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Nothing happens when offline or when the request fails, and checkUsername keeps its last
     * value.
     */
    private void callCheckUserNameApi(String username, final EditText edUserName) {
        if (GeneralFunctions.isOnline(TwitterActivity.this)) {
            Call<PojoSuccess> call = RestClient.get().apiCheckUserName(username);
            call.enqueue(new retrofit2.Callback<PojoSuccess>() {
                @Override
                public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {

                    if (response.isSuccessful()) {
                        // A success value of 1 marks the name as available. Any other value clears
                        // the flag and shows the server message on the field. A non-successful
                        // HTTP reply leaves the flag unchanged.
                        int success = response.body().getSuccess();

                        if (success == 1) {

                            checkUsername = true;
                        } else {
                            checkUsername = false;
                            edUserName.setError(response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<PojoSuccess> call, Throwable t) {

                }
            });
        }
    }


    /**
     * Sends the chosen username; a saved reply continues into getDeviceToken, the same end point
     * as a normal login.
     */
    private void callEditProfileApi(HashMap<String, RequestBody> data) {
        if (GeneralFunctions.isOnline(TwitterActivity.this)) {

            mProgressDialog.show();
            Call<PojoRegister> call = RestClient.get().apiEditProfile(data);
            call.enqueue(new retrofit2.Callback<PojoRegister>() {
                @Override
                public void onResponse(Call<PojoRegister> call, Response<PojoRegister> response) {

                    mProgressDialog.dismiss();

                    // A null body would throw NullPointerException inside this block; it is caught
                    // and only printed, leaving the dialog and the screen as they are.
                    try {
                        if (response.isSuccessful()) {
                            final PojoRegister userDetails = response.body();
                            if (userDetails.getSuccess() == 1) {

                                // On success with no data nothing more happens and the username
                                // dialog stays open.
                                if (userDetails.getData() != null) {
                                    mPrefs.save("user_data", userDetails.getData());

                                    ApplicationGlobal.user_id = userDetails.getData().getUser_id();
                                    getDeviceToken();

                                }
                            } else {

                                if (userDetails.getSuccess() != 1) {
                                    GeneralFunctions.showSnack(getWindow().getDecorView().getRootView(), userDetails.getMessage(), true);
                                }
                            }

                        } else {

                            GeneralFunctions.showRetrofitError(getWindow().getDecorView().getRootView());
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoRegister> call, Throwable t) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
                }
            });
        } else {

            // Offline here, the progress dialog was never shown, so only the network error
            // appears.
            GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
        }

    }

}
