/*
 * A settings screen: onViewCreated binds the views, reads saved "user_data" from Prefs to set the
 * notification switch, and wires each row. Help, support and FAQ open a WebViewFragment with a URL
 * under "Term", the store row shares the app's store link, edit profile and change password
 * replace the flContainer view, and back finishes the activity. Toggling the switch sends the new
 * push_notification value through callEditProfileApi, which saves the returned user data and sets
 * the switch again from it. Logout and account deletion both confirm in a dialog, clear the
 * "Prefs" shared preferences and finish in getDeviceToken, which posts to the device-token
 * endpoint and then restarts MainActivity in a new task. Deletion reaches getDeviceToken only
 * after callDeleteApi gets a successful status.
 */
package com.elbedex.pledgr.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.activities.MainActivity;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoRegister;
import com.elbedex.pledgr.webservices.pojos.PojoSuccess;
import com.elbedex.pledgr.webservices.pojos.UserData;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends Fragment {

    Button btnBack;
    TextView tvEditProfile, tvChangePassword;
    Switch switchNotification,switchRefresh;
    RelativeLayout btnLogout;
    Button btnlogout;
    /**
     * Read once in onViewCreated; after an edit the new data is saved to mPrefs, but this field is
     * not reassigned.
     */
    UserData userData;
    Prefs mPrefs;
    /**
     * A single dialog shared by the delete, edit-profile and device-token requests; each shows it
     * before enqueuing and dismisses it in both callbacks.
     */
    Dialog mProgressDialog;
    /**
     * Used only by getDeviceToken. Each call puts the same three keys, so the map never grows past
     * them.
     */
    HashMap<String, String> hashmap = new HashMap<>();

    TextView tvFaq,tvHelp,tvStore,tvSupport,tvDelete;
    /**
     * Help and Support both open this URL; only the FAQ row uses faqUrl.
     */
    String suppUrl = "http://www.support-site.example/support";
    String faqUrl = "http://www.support-site.example/faq" ;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnBack = (Button) view.findViewById(R.id.btnBack);
        tvEditProfile = (TextView) view.findViewById(R.id.tvEditProfile);
        tvChangePassword = (TextView) view.findViewById(R.id.tvChangePassword);
        btnLogout = (RelativeLayout) view.findViewById(R.id.btnLogout);
        btnlogout = (Button) view.findViewById(R.id.btnlogout);
        switchNotification = (Switch) view.findViewById(R.id.switchNotification);
        switchRefresh = (Switch) view.findViewById(R.id.switchRefresh);
        tvFaq = (TextView) view.findViewById(R.id.tvFaq);
        tvHelp= (TextView)view.findViewById(R.id.tvHelp);
        tvStore = (TextView)view.findViewById(R.id.tvStores);
        tvSupport = (TextView)view.findViewById(R.id.tvSupport);
        tvDelete = (TextView)view.findViewById(R.id.tvDelete);

        // The preference helper and progress dialog are built here, before the listeners below
        // that use them.
        mPrefs = Prefs.with(getActivity());
        mProgressDialog = GeneralFunctions.createProgressDialog(getActivity());
        userData = mPrefs.getObject("user_data", UserData.class);

        // Without saved user data or a push_notification value, the switch keeps its layout
        // default. The value "1" checks it and any other value unchecks it.
        if (userData != null && userData.getPush_notification() != null) {
            if (userData.getPush_notification().equals("1")) {
                switchNotification.setChecked(true);
            } else {
                switchNotification.setChecked(false);
            }
        }
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is passed under the "Term" key, so WebViewFragment must read that key.
                WebViewFragment fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Term", suppUrl);
                fragment.setArguments(bundle);
                GeneralFunctions.startFragmentTransaction(getFragmentManager(), fragment, "",
                        R.id.flContainer, false, true, 3).commit();
            }
        });
        tvSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewFragment fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Term", suppUrl);
                fragment.setArguments(bundle);
                GeneralFunctions.startFragmentTransaction(getFragmentManager(), fragment, "",
                        R.id.flContainer, false, true, 3).commit();
            }
        });
        tvFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as Help and Support, but with faqUrl.
                WebViewFragment fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Term", faqUrl);
                fragment.setArguments(bundle);
                GeneralFunctions.startFragmentTransaction(getFragmentManager(), fragment, "",
                        R.id.flContainer, false, true, 3).commit();
            }
        });

        tvStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An implicit ACTION_SEND of type text/plain lets the system offer the apps that
                // can share the link text.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.elbedex.pledgr");
                sendIntent.setType("text/plain");
                getActivity().startActivity(sendIntent);
            }
        });

        tvEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit profile and change password pass true as the first flag to
                // startFragmentTransaction, where the web pages above pass false.
                GeneralFunctions.startFragmentTransaction(getFragmentManager(), new EditProfileFragment(),
                        "", R.id.flContainer, true, true, 3).commit();
            }
        });

        tvChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralFunctions.startFragmentTransaction(getFragmentManager(), new ChangePasswordFragment(), "",
                        R.id.flContainer, true, true, 3).commit();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back ends the whole hosting activity rather than popping a fragment.
                getActivity().finish();
            }
        });
        // A click listener is used because a Switch toggles itself before onClick runs, so
        // isChecked gives the new state. The setChecked calls in callEditProfileApi fire no click,
        // so they cannot send the request again.
        switchNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, RequestBody> hashMap = new HashMap<>();
                // Only user_id and push_notification are sent, each wrapped as a RequestBody by
                // StringToRequestBody.
                hashMap.put("user_id", RestClient.StringToRequestBody(ApplicationGlobal.user_id));
                if (!switchNotification.isChecked()) {
                    hashMap.put("push_notification", RestClient.StringToRequestBody("0"));
                } else {
                    hashMap.put("push_notification", RestClient.StringToRequestBody("1"));
                }
                callEditProfileApi(hashMap);
            }
        });


        // The layout holds two logout views, the RelativeLayout and the Button, and both open the
        // same confirmation.
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        btnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }

        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is cleared or sent unless the user presses Yes; No just closes the
                // dialog.
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you sure you want to Delete Your Account?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The "Prefs" file is cleared (mode 0 is MODE_PRIVATE) before the delete
                        // request is sent; its success then resets the device token.
                        SharedPreferences settings=getActivity().getSharedPreferences("Prefs",0);
                        SharedPreferences.Editor editor=settings.edit();
                        getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().clear().commit();
                        if (editor!=null)
                        {
                            editor.clear();
                            editor.commit();
                        }
                        // The delete request takes its id from ApplicationGlobal.user_id, not from
                        // the preferences just cleared.
                        callDeleteApi();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                AlertDialog alertDialog=builder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Shows a Yes/No confirmation; only Yes clears the "Prefs" file and moves on.
     */
    private void logout() {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you want to Logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SharedPreferences settings=getActivity().getSharedPreferences("Prefs",0);
                SharedPreferences.Editor editor=settings.edit();
                getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().clear().commit();
                if (editor!=null)
                {
                    editor.clear();
                    editor.commit();
                }

                // Logout makes no request of its own and goes straight to getDeviceToken, which
                // then restarts MainActivity.
                getDeviceToken();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }

    private void callDeleteApi(){
        if (GeneralFunctions.isOnline(getActivity())) {
            // Shown before the request and dismissed first in both callbacks, so it never stays up
            // after an answer or a failure.
            mProgressDialog.show();
            Call<PojoSuccess> call = RestClient.get().apiDeleteAccount(ApplicationGlobal.user_id);
            call.enqueue(new Callback<PojoSuccess>() {
                @Override
                public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {
                    mProgressDialog.dismiss();
                    // Only the HTTP status is checked here; the body's success field is not read.
                    // On success the prefs are cleared again and getDeviceToken resets the token.
                    if (response.isSuccessful()) {
                        SharedPreferences settings = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().clear().commit();
                        if (editor != null) {
                            editor.clear();
                            editor.commit();
                        }
                        getDeviceToken();
                    } else {
                        // For a non-2xx status the user stays on this screen and sees the error,
                        // and no navigation happens.
                        GeneralFunctions.showRetrofitError(getView());
                    }
                }
                @Override
                public void onFailure(Call<PojoSuccess> call, Throwable t) {
                    mProgressDialog.dismiss();
                    // A transport failure is reported as a network error.
                    GeneralFunctions.showNetworkError(getView());
                }
            });
        } else {
            GeneralFunctions.showNetworkError(getView());
        }
    }


    private void callEditProfileApi(HashMap<String, RequestBody> data) {
        if (GeneralFunctions.isOnline(getActivity())) {
            mProgressDialog.show();
            Call<PojoRegister> call = RestClient.get().apiEditProfile(data);
            call.enqueue(new Callback<PojoRegister>() {
                @Override
                public void onResponse(Call<PojoRegister> call, Response<PojoRegister> response) {
                    mProgressDialog.dismiss();

                    // The try catches a NullPointerException from a null body or a null
                    // push_notification and prints it. The dialog is dismissed before the try, so
                    // it closes even then.
                    try {
                        if (response.isSuccessful()) {
                            PojoRegister userDetails = response.body();

                            if (userDetails.getSuccess() == 1) {
                                if (userDetails.getData() != null) {
                                    // Saved under "user_data", the same key onViewCreated reads,
                                    // so the next visit shows the new value.
                                    mPrefs.save("user_data", userDetails.getData());
                                    // Same rule as in onViewCreated: "1" checks the switch and any
                                    // other value unchecks it, so the switch matches what the
                                    // server stored.
                                    if (userDetails.getData().getPush_notification().equals("1")) {
                                        switchNotification.setChecked(true);
                                    } else {
                                        switchNotification.setChecked(false);
                                    }
                                }
                            } else if (userDetails.getSuccess() != 1) {
                                // A success flag other than 1 shows the server's message in a
                                // snackbar and leaves the switch as the user set it.
                                GeneralFunctions.showSnack(getView(), userDetails.getMessage(), true);
                            }
                        } else {
                            GeneralFunctions.showRetrofitError(getView());
                        }
                    }catch (NullPointerException ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoRegister> call, Throwable t) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.showNetworkError(getView());
                }
            });
        } else {
            GeneralFunctions.showNetworkError(getView());
        }
    }


    /**
     * Final step for both logout and deletion: sends user_id, device_type and device_token to the
     * device-token endpoint and navigates once the server answers.
     */
    private  void getDeviceToken() {
        FirebaseInstanceId.getInstance().getToken();
        hashmap.put("user_id", ApplicationGlobal.user_id);
        hashmap.put("device_type", "2");
        hashmap.put("device_token", "");
        // The dialog stays up until the device-token request answers or fails.
        mProgressDialog.show();
        Call<PojoSuccess> call=RestClient.get().apiDeviceToken(hashmap);
        call.enqueue(new Callback<PojoSuccess>() {
            @Override
            public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {
                // Navigation runs on any response, whatever its status, so an answer from the
                // server always takes the user off this screen.
                mProgressDialog.dismiss();
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // NEW_TASK with CLEAR_TASK drops the current task, so back cannot return here, and
                // MainActivity receives "logout_status" set to "logout".
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("logout_status", "logout");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                getActivity().finish();

            }
            @Override
            public void onFailure(Call<PojoSuccess> call, Throwable t) {
                // On a transport failure no navigation happens and the user stays here with a
                // toast, although the preferences were already cleared.
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(),"Please connect to internet",Toast.LENGTH_SHORT).show();
            }
        });

    }

}
