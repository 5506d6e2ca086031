/*
 * Shows a sign-up form, checks each username edit against the server, and sends the registration
 * once the fields pass local checks and the username has been accepted. Username edits fire
 * availability calls whose answers set checkUsername; the sign-up button validates fields in
 * order, builds multipart parts, and posts them only when that flag is true. A successful
 * registration stores the returned user in prefs and the global user id, then registers the device
 * token. Only after the token call answers does the screen hand over to the social sign-up
 * fragment. The progress dialog stays up across both calls and is dismissed on each ending path.
 */
package com.elbedex.pledgr.fragments;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoRegister;
import com.elbedex.pledgr.webservices.pojos.PojoSuccess;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupFragment extends Fragment{

    /**
     * Form inputs bound in onViewCreated; every validation and request reads their trimmed text.
     */
    EditText edUsername, edFirstname, edLastName, edPassword, edConfirmPassword, edEmail, edNumber;
    Button btnSingUp;
    ImageButton btnCancel;
    /**
     * Set by the sign-up response and read again in the device-token callback to build the next
     * fragment's arguments, so it must be filled before getDeviceToken runs.
     */
    PojoRegister userDetails;
    Prefs mPrefs;
    Dialog mProgressDialog;

    RelativeLayout relativeLayout_main;

    /**
     * Body of the device-token call; kept as a field, so repeated registrations overwrite the same
     * three keys.
     */
    HashMap<String, String> hashmap = new HashMap<>();
    /**
     * True only after the server reports success 1 for the username that is still in the field; a
     * rejection sets it back to false, while offline checks and failed calls leave it as it was.
     */
    Boolean checkUsername = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_signup, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnCancel = (ImageButton) view.findViewById(R.id.btnCancel);
        btnSingUp = (Button) view.findViewById(R.id.btnSignUp);
        edUsername = (EditText) view.findViewById(R.id.edUsername);
        edFirstname = (EditText) view.findViewById(R.id.edFirstName);
        edLastName = (EditText) view.findViewById(R.id.edlastname);
        edPassword = (EditText) view.findViewById(R.id.edPassword);
        edConfirmPassword = (EditText) view.findViewById(R.id.edConfirmPassword);
        edEmail = (EditText) view.findViewById(R.id.edEmail);
        edNumber = (EditText) view.findViewById(R.id.edNumber);
        relativeLayout_main = (RelativeLayout) view.findViewById(R.id.rel_main);

        //init dialog
        mProgressDialog = GeneralFunctions.createProgressDialog(getActivity());

        //init prefs
        mPrefs = Prefs.with(getActivity());

        // Capitalises the first letter of each sentence in the name fields.
        edFirstname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        edLastName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralFunctions.hideKeyboard(getActivity());
                FragmentManager fm = getFragmentManager();
                // Returns at once to the previous back-stack entry after the keyboard is hidden.
                fm.popBackStackImmediate();
            }
        });

        edUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Blank text gets no handling here; the check in afterTextChanged skips blank
                // input instead.
                if(edUsername.getText().toString().trim().isEmpty()){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each edit with non-blank text starts its own check, so several can be in flight.
                // Only the answer for the text now in the field sets checkUsername.
                if(!edUsername.getText().toString().trim().isEmpty()){
                    callCheckUserNameApi(edUsername.getText().toString().trim());
                }
            }
        });

        relativeLayout_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                final Rect r = new Rect();
                relativeLayout_main.getWindowVisibleDisplayFrame(r);
                // The root view height stands for the full screen, so the gap below the visible
                // frame is what the keyboard or system bar covers.
                final int screenHeight = relativeLayout_main.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // Example: screen 1920, r.bottom 1100 gives 820, above 288, so the button is
                // hidden; with r.bottom 1920 the gap is 0 and it shows again.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    btnSingUp.setVisibility(View.GONE);
                } else {
                    // keyboard is closed
                    btnSingUp.setVisibility(View.VISIBLE);
                }
            }
        });

        btnSingUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order and only the first failing field gets an error, so one
                // click reports one problem; last name is never checked and may be sent empty.
                if(edFirstname.getText().toString().trim().isEmpty()){
                    edFirstname.setError(getString(R.string.msg_empty_first_name));
                }
                else if(edUsername.getText().toString().trim().isEmpty()){
                    edUsername.setError(getString(R.string.msg_empty_username));
                }
                else if(edNumber.getText().toString().trim().isEmpty()){
                    edNumber.setError(getString(R.string.msg_empty_number));
                }
                else if(edEmail.getText().toString().trim().isEmpty()){
                    edEmail.setError(getString(R.string.msg_empty_email));
                }
                else if(!GeneralFunctions.isValidEmail(edEmail.getText().toString().trim())){
                    edEmail.setError(getString(R.string.msg_invalid_email));
                }
                else if(edPassword.getText().toString().trim().isEmpty()){
                    // Clearing first makes the error popup show again even when the same message
                    // is already set.
                    edPassword.setError(null);
                    edPassword.setError(getString(R.string.msg_empty_password));
                }
                else if(edConfirmPassword.getText().toString().trim().isEmpty()){
                    edConfirmPassword.setError(null);
                    edConfirmPassword.setError(getString(R.string.msg_empty_confirm_password));
                }
                else if(!edConfirmPassword.getText().toString().trim().equals(edPassword.getText().toString().trim())){
                    edConfirmPassword.setError(null);
                    edConfirmPassword.setError(getString(R.string.msg_empty_password_match));
                }
                else{
                    edPassword.setError(null);
                    edFirstname.setError(null);
                    edEmail.setError(null);
                    edConfirmPassword.setError(null);
                    setApiParameters();
                }
            }
        });
    }

    /**
     * Wraps each trimmed field as a multipart part keyed by the server's field names; if
     * checkUsername is still false, the click ends here with nothing sent and no message.
     */
    private void setApiParameters(){

        HashMap<String, RequestBody> data = new HashMap<>();
        data.put("first_name", RestClient.StringToRequestBody(edFirstname.getText().toString().trim()));
        data.put("last_name", RestClient.StringToRequestBody(edLastName.getText().toString().trim()));
        data.put("username", RestClient.StringToRequestBody(edUsername.getText().toString().trim()));
        data.put("phone_number", RestClient.StringToRequestBody(edNumber.getText().toString().trim()));
        data.put("email", RestClient.StringToRequestBody(edEmail.getText().toString().trim()));
        data.put("password", RestClient.StringToRequestBody(edPassword.getText().toString().trim()));

        // sign up only once the username has been confirmed as available
        if(checkUsername){
            callSignUpApi(data);
        }
    }

    private void callCheckUserNameApi(String username){
        // Offline, no request is made and checkUsername keeps its old value.
        if(GeneralFunctions.isOnline(getActivity())){
            Call<PojoSuccess> call = RestClient.get().apiCheckUserName(username);
            call.enqueue(new Callback<PojoSuccess>() {
                @Override
                public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {
                    // Answers for text the user has since changed are dropped, so a late reply for
                    // an older edit cannot set the flag for the current name.
                    if(response.isSuccessful() && username.equals(edUsername.getText().toString().trim())){
                        int success = response.body().getSuccess();
                        if(success == 1){
                            // Only success 1 counts as available; any other value is taken as a
                            // rejection and the server's message is shown on the field.
                            checkUsername = true;
                        }
                        else{
                            checkUsername = false;
                            edUsername.setError(null);
                            edUsername.setError(response.body().getMsg());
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
     * Shows the dialog, then posts the form; on a successful body with data it keeps the dialog up
     * and hands over to getDeviceToken, and every other outcome dismisses it.
     */
    private void callSignUpApi(HashMap<String, RequestBody> data){
        if(GeneralFunctions.isOnline(getActivity())){
            mProgressDialog.show();
            Call<PojoRegister> call = RestClient.get().apiSignup(data);
            call.enqueue(new Callback<PojoRegister>() {
                @Override
                public void onResponse(Call<PojoRegister> call, Response<PojoRegister> response) {
                    try {
                        if(response.isSuccessful()){

                            userDetails = response.body();
                            // success 1 with data saves the user and goes on; success 1 without
                            // data just dismisses; any other value shows the server message in a
                            // snackbar.
                            if(userDetails.getSuccess() == 1){

                                if(userDetails.getData() != null){
                                    mPrefs.save("user_data", userDetails.getData());
                                    // Stored globally before the token call, because
                                    // getDeviceToken reads the id from there.
                                    ApplicationGlobal.user_id = userDetails.getData().getUser_id();
                                    getDeviceToken();
                                }
                                else{
                                    mProgressDialog.dismiss();
                                }
                            }
                            else if(userDetails.getSuccess() != 1){
                                mProgressDialog.dismiss();
                                GeneralFunctions.showSnack(getView(), userDetails.getMessage(), true);
                            }
                        }
                        else{
                            mProgressDialog.dismiss();
                            GeneralFunctions.showRetrofitError(getView());
                        }
                    }
                    catch (NullPointerException e){
                        mProgressDialog.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoRegister> call, Throwable t) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.showNetworkError(getView());
                }
            });
        }
        else {
            // Offline, the dialog is never shown, so nothing needs dismissing.
            GeneralFunctions.showNetworkError(getView());
        }
    }

    /**
     * Reads the current Firebase token and posts it with the global user id, then, on any server
     * response, opens the social sign-up screen.
     */
    private void getDeviceToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        hashmap.put("user_id", ApplicationGlobal.user_id);
        hashmap.put("device_type", "2");
        hashmap.put("device_token", token);

        Call<PojoSuccess> call = RestClient.get().apiDeviceToken(hashmap);
        call.enqueue(new Callback<PojoSuccess>() {
            @Override
            public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {
                // The dialog shown in callSignUpApi ends here; the response's success value is not
                // checked, so any answer moves on.
                mProgressDialog.dismiss();

                Fragment fragment = new SignupSocialFragment();
                Bundle bundle    = new Bundle();
                // The first name is passed under the key username for the next fragment.
                bundle.putString("user_id", userDetails.getData().getUser_id());
                bundle.putString("username", userDetails.getData().getFirst_name());
                fragment.setArguments(bundle);
                // Adds the new fragment into flContainer; the other arguments are passed through
                // to the shared helper as they are.
                GeneralFunctions.startFragmentTransaction(getFragmentManager(), fragment, null, R.id.flContainer, true, false, 3).commit();

            }

            @Override
            public void onFailure(Call<PojoSuccess> call, Throwable t) {
                // On a failed token call the user stays on this screen with a toast, even though
                // the account was already created and saved.
                mProgressDialog.dismiss();

                Toast.makeText(getActivity(), "Please connect to internet", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
