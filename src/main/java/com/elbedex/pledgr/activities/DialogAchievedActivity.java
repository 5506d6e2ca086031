/*
 * Shows a yes/no prompt about the feed item named by the "feed_id" extra and reports the answer to
 * the server. Yes sends apiCheckAchieve, and on success == 1 this screen is replaced by
 * AchievedActivity with the same feed_id. No sends apiCheckFail with the current user id, and on
 * success == 1 it shows a thanks dialog whose button opens HomeActivity. Both requests share one
 * progress dialog, which is shown before the call is enqueued and dismissed in every callback. A
 * null body shows a Retrofit error, a transport failure shows a network error, and any other
 * success value toasts the server's message.
 */
package com.elbedex.pledgr.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoCommon;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogAchievedActivity extends AppCompatActivity {


    Button btnYes, btnNo;
    /**
     * Stays null when the launching intent has no extras; it is then sent as is in both requests
     * and forwarded to AchievedActivity.
     */
    String feed_id;
    /**
     * Created once in onCreate, before either button listener can fire, and reused by both
     * requests.
     */
    Dialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_achieve_layout);
        btnYes = (Button) findViewById(R.id.button2);
        btnNo = (Button) findViewById(R.id.button3);
        mProgressDialog = GeneralFunctions.createProgressDialog(this);
        Bundle extras = getIntent().getExtras();

        if(extras!=null){
            feed_id = extras.getString("feed_id");
        }


       btnYes.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              callApi();

           }
       });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               callFailApi();

            }
        });
    }

    private void callFailApi() {
       // unsuccess chk

        //User_id, Feed_id,success

        mProgressDialog.show();

        // The third argument is the fixed string "2"; the achieve call sends "1" in the same
        // position and sends no user id.
        Call<PojoCommon> call = RestClient.get().apiCheckFail(ApplicationGlobal.user_id,feed_id,"2");

        call.enqueue(new Callback<PojoCommon>() {
            @Override
            public void onResponse(Call<PojoCommon> call, Response<PojoCommon> response) {
                mProgressDialog.dismiss();
                // Retrofit leaves body() null for non-2xx responses, so server errors end here
                // without reading success.
                if (response.body() == null) {
                    GeneralFunctions.showRetrofitError(getWindow().getDecorView().getRootView());
                    return;
                }
                int success = response.body().getSuccess();
                // Only success == 1 is treated as accepted; every other value falls through to the
                // toast.
                if(success==1){
                    final Dialog dialog = new Dialog(DialogAchievedActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_thanks_layout);
                    // Being cancelable, the thanks dialog can also be closed with back or an
                    // outside tap, which leaves the user on this prompt.
                    dialog.setCancelable(true);
                    dialog.show();
                    // The transparent drawable replaces the window's default background, so only
                    // the layout's own views are drawn.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    Button btn = (Button) dialog.findViewById(R.id.button2);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(DialogAchievedActivity.this, HomeActivity.class);
                            startActivity(intent);
                        }
                    });
                }else {
                    Toast.makeText(DialogAchievedActivity.this,response.body().getMessage(),Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<PojoCommon> call, Throwable t) {

                mProgressDialog.dismiss();
                GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
            }
        });
    }

    private void callApi() {

        mProgressDialog.show();

        Call<PojoCommon> call = RestClient.get().apiCheckAchieve(feed_id,"1");

        call.enqueue(new Callback<PojoCommon>() {
            @Override
            public void onResponse(Call<PojoCommon> call, Response<PojoCommon> response) {
                mProgressDialog.dismiss();
                if (response.body() == null) {
                    GeneralFunctions.showRetrofitError(getWindow().getDecorView().getRootView());
                    return;
                }

                int success = response.body().getSuccess();

                if(success==1){

                    // finish() only marks the activity to close, so the intent below still starts
                    // from this context and the slide transition applies to this switch.
                    DialogAchievedActivity.this.finish();
                    Intent i  = new Intent(DialogAchievedActivity.this,AchievedActivity.class);
                    i.putExtra("feed_id",feed_id);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else {

                    Toast.makeText(DialogAchievedActivity.this,response.body().getMessage(),Toast.LENGTH_SHORT).show();
                }



            }

            @Override
            public void onFailure(Call<PojoCommon> call, Throwable t) {

                mProgressDialog.dismiss();
                GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());

            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling closes the prompt, HomeActivity is started on top.
        super.onBackPressed();
        finish();
        Intent i =new Intent(DialogAchievedActivity.this,HomeActivity.class);
        startActivity(i);
    }
}
