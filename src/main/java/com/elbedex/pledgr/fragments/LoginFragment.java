/*
 * Signs a user in with email and password, then registers the device's Firebase token before
 * opening the home screen. onViewCreated binds the views and wires the listeners. The login button
 * validates the input and passes a map to callLoginApi. When the server returns a success flag of
 * 1 with user data, that data is saved in Prefs and ApplicationGlobal.user_id is set before
 * getDeviceToken runs, because the token request sends that id. On this path the progress dialog
 * shown in callLoginApi stays up across both requests and is dismissed in the token callbacks. A
 * layout listener hides the bottom strip while the soft keyboard is open.
 */
package com.elbedex.pledgr.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.activities.HomeActivity;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoRegister;
import com.elbedex.pledgr.webservices.pojos.PojoSuccess;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment {
    Button btnlogin;
    EditText edUsername, edPassword;
    ImageButton btnBack;
    LinearLayout linearBottom, linear_main;
    TextView tvForgot;
    Prefs mPrefs;
    Dialog mProgressDialog;
    /**
     * Request body for the device-token call; being a field, each call to getDeviceToken
     * overwrites the same three keys in this one map.
     */
    HashMap<String, String> hashmap = new HashMap<>();

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnlogin = view.findViewById(R.id.btnLogin);
        edUsername = view.findViewById(R.id.edUsername);
        edPassword = view.findViewById(R.id.edPassword);
        btnBack = view.findViewById(R.id.btnBack);
        linearBottom = view.findViewById(R.id.linearBottom);
        linear_main = view.findViewById(R.id.linear_main);
        tvForgot = view.findViewById(R.id.tvForgot);
        mPrefs = Prefs.with(getActivity());
        mProgressDialog = GeneralFunctions.createProgressDialog(getActivity());
        // Runs on every layout pass and treats whatever the visible window frame leaves uncovered
        // at the bottom as keyboard height. For example, with a root height of 2000 and r.bottom
        // of 1200 the gap is 800, above the 15% threshold of 300, so the strip is hidden; with
        // r.bottom of 1950 the gap is 50 and the strip shows again.
        linear_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                linear_main.getWindowVisibleDisplayFrame(r);
                int screenHeight = linear_main.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) {
                    linearBottom.setVisibility(View.GONE);
                } else {
                    linearBottom.setVisibility(View.VISIBLE);
                }
            }
        });
        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralFunctions.startFragmentTransaction(getFragmentManager(), new ForgotPsswrdFragment(), "", R.id.flContainer, false, true, 3).commit();
            }
        });
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order (empty email, malformed email, empty password), so only the
                // first failing field gets an error on each click.
                if (edUsername.getText().toString().trim().isEmpty()) {
                    edUsername.setError(null);
                    edUsername.setError(getString(R.string.msg_empty_email));
                } else if (!GeneralFunctions.isValidEmail(edUsername.getText().toString())) {
                    edUsername.setError(null);
                    edUsername.setError(getString(R.string.msg_invalid_email));
                } else if (edPassword.getText().toString().trim().isEmpty()) {
                    edPassword.setError(null);
                    edPassword.setError(getString(R.string.msg_empty_password));
                } else {
                    // Both errors are cleared once everything passes, since an earlier click may
                    // have left one set.
                    edUsername.setError(null);
                    edPassword.setError(null);
                    HashMap<String, String> data = new HashMap<>();
                    data.put("email", edUsername.getText().toString().trim());
                    // The password is trimmed before sending, so leading and trailing spaces are
                    // never part of the submitted password.
                    data.put("password", edPassword.getText().toString().trim());
                    callLoginApi(data);
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the pop so it does not stay open over the previous
                // screen.
                GeneralFunctions.hideKeyboard(getActivity());
                getFragmentManager().popBackStackImmediate();
            }
        });
    }

    /**
     * Does nothing but show a network error when offline; otherwise it shows the dialog and sends
     * the request asynchronously, and Retrofit delivers the callbacks on the main thread.
     */
    private void callLoginApi(HashMap<String, String> data) {
        if (GeneralFunctions.isOnline(getActivity())) {
            mProgressDialog.show();
            Call<PojoRegister> call = RestClient.get().apiLogin(data);
            call.enqueue(new Callback<PojoRegister>() {
                @Override
                public void onResponse(Call<PojoRegister> call, Response<PojoRegister> response) {
                    try {
                        if (response.isSuccessful()) {
                            PojoRegister userDetails = response.body();
                            // getSuccess() is compared with equals, so any value other than 1
                            // takes the else branch and shows the server's message.
                            if (userDetails.getSuccess().equals(1)) {
                                if (userDetails.getData() != null) {
                                    // The user record is persisted under "user_data" and user_id
                                    // is set here, before getDeviceToken reads it.
                                    mPrefs.save("user_data", userDetails.getData());
                                    ApplicationGlobal.user_id = userDetails.getData().getUser_id();
                                    getDeviceToken();
                                }
                            } else {
                                mProgressDialog.dismiss();
                                GeneralFunctions.showSnack(getView(), userDetails.getMessage(), false);
                            }
                        } else {
                            mProgressDialog.dismiss();
                            GeneralFunctions.showRetrofitError(getView());
                        }
                    } catch (
                            NullPointerException e)
                    {
                        // A null body or a null success field ends up here; the dialog is
                        // dismissed, but the user sees no message.
                        mProgressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<PojoRegister> call, Throwable t) {
                    // Retrofit calls this for transport errors and for failures converting the
                    // response, but the toast always reports a connection problem.
                    mProgressDialog.dismiss();
                    Toast.makeText(getActivity(), "Please connect to internet", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else GeneralFunctions.showNetworkError(getView());
    }

    /**
     * Sends the user id, a device type and the current Firebase token, which may be null if none
     * has been issued yet. Either callback ends the login flow by dismissing the dialog.
     */
    private void getDeviceToken()
    {
        String token = FirebaseInstanceId.getInstance().getToken();
        hashmap.put("user_id", ApplicationGlobal.user_id);
        hashmap.put("device_type", "2");
        hashmap.put("device_token", token);

        Call<PojoSuccess> call = RestClient.get().apiDeviceToken(hashmap);
        call.enqueue(new Callback<PojoSuccess>() {
            @Override
            public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {
                // The response is not inspected, so any reply, including an error status, still
                // moves on to the home screen.
                mProgressDialog.dismiss();
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // NEW_TASK with CLEAR_TASK makes HomeActivity the root of a fresh task, so back
                // cannot return to the login screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                getActivity().finish();
            }

            @Override
            public void onFailure(Call<PojoSuccess> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), "Please connect to internet", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
