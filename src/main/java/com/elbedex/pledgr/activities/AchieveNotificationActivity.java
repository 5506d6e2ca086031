/*
 * Shows one feed item, passed in through Intent extras, and asks the user whether it was achieved,
 * then reports the answer to the server. onCreate fills the header from the user data stored in
 * Prefs, then lets the extras override the name and fill the item's title, time and image. "Yes"
 * only swaps panels. btnNow sends the achieved status and, on success, hands feed_id on to
 * AchievedActivity. "No" sends the failed status and shows a thank-you dialog. Both calls share
 * mProgressDialog, which is shown before each request and dismissed in every callback.
 */
package com.elbedex.pledgr.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.api.WebConstants;
import com.elbedex.pledgr.webservices.pojos.PojoCommon;
import com.elbedex.pledgr.webservices.pojos.UserData;
import com.facebook.drawee.view.SimpleDraweeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AchieveNotificationActivity extends AppCompatActivity {
    Button btnYes, btnNo, btnNow;
    ImageView ivBack;
    SimpleDraweeView imgPost, ivProfilePic;
    LinearLayout llAchieve;
    /**
     * feed_id is the key sent by both API calls and forwarded to AchievedActivity; the other
     * strings are copied from the launching Intent's extras.
     */
    String imgPostPic, name, feed_id, time, title, pic, imgUrl;
    TextView tvTitle, tvName,tvATime, tvTime;
    RelativeLayout relAchNow;
    Dialog mProgressDialog;
    Prefs mPrefs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achieve);
        btnYes = (Button) findViewById(R.id.button2);
        btnNo = (Button) findViewById(R.id.button3);
        btnNow = (Button) findViewById(R.id.button4);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        imgPost = (SimpleDraweeView) findViewById(R.id.imgPosts);
        ivProfilePic = (SimpleDraweeView) findViewById(R.id.ivProfilePic);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTime = (TextView) findViewById(R.id.tvTime1);
        tvATime = (TextView) findViewById(R.id.tvTime);
        tvName = (TextView) findViewById(R.id.tvName);
        llAchieve = (LinearLayout) findViewById(R.id.llAch);
        relAchNow = (RelativeLayout) findViewById(R.id.relAchNow);
        mPrefs = Prefs.with(this);
        // Expects a UserData object to have been saved under "user_data" with a non-null picture
        // string, because the lines below dereference both without checks.
        UserData data = mPrefs.getObject("user_data", UserData.class);
        String userName = data.getFirst_name();
        tvName.setText(userName);
        String profPic = data.getUser_pic();
        if (!profPic.isEmpty()) {
            // A picture value containing "PLED_DB" is appended to IMAGE_TYMPTHM_BASE_URL with a
            // 300x300 size query. For example, "x/PLED_DB/a.jpg" becomes the base URL +
            // "x/PLED_DB/a.jpg&w=300&h=300". Any other value is parsed as a complete URI. An empty
            // value leaves the view unset.
            if (profPic.contains("PLED_DB")) {
                Uri picUri = Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + profPic + "&w=300&h=300");
                imgUrl = profPic;
                ivProfilePic.setImageURI(picUri);
            } else {
                Uri picUri = Uri.parse(profPic);
                imgUrl = profPic;
                ivProfilePic.setImageURI(picUri);
            }
        }
        mProgressDialog = GeneralFunctions.createProgressDialog(this);
        // When extras are present, the "name" extra replaces the first name set above. The same
        // time string goes to both time views.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            feed_id = bundle.getString("feed_id");
            name = bundle.getString("name");
            pic = bundle.getString("pic");
            title = bundle.getString("title");
            time = bundle.getString("time");
            imgPostPic = bundle.getString("imgPost");
            // The post image is requested at 100x100 only when the extra exists; otherwise the
            // view keeps its layout default.
            if (imgPostPic != null)
                imgPost.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + imgPostPic + "&w=100&h=100"));
            tvName.setText(name);
            tvTitle.setText(title);
            tvTime.setText(time);
            tvATime.setText(time);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // "Yes" makes no request. It hides llAchieve and shows relAchNow, and the achievement is
        // reported only when btnNow is pressed.
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llAchieve.setVisibility(View.GONE);
                relAchNow.setVisibility(View.VISIBLE);
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callFailApi();
            }
        });
        btnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callApi();
            }
        });
    }

    /**
     * Sends the user id, feed_id and status "2". A null body, as Retrofit gives for non-2xx
     * responses, shows a generic error. A success code of 1 opens the thank-you dialog, and any
     * other code toasts the server's message.
     */
    private void callFailApi() {
        mProgressDialog.show();
        Call<PojoCommon> call = RestClient.get()
                .apiCheckFail(ApplicationGlobal.user_id, feed_id, "2");
        call.enqueue(new Callback<PojoCommon>() {
            @Override
            public void onResponse(Call<PojoCommon> call, Response<PojoCommon> response) {
                mProgressDialog.dismiss();
                if (response.body() == null) {
                    GeneralFunctions.showRetrofitError(getWindow().getDecorView().getRootView());
                    return;
                }
                int success = response.body().getSuccess();
                if (success == 1) {
                    // The dialog is cancelable, so dismissing it leaves the user on this screen.
                    // Its background is made transparent only after show(), once its window
                    // exists.
                    final Dialog dialog = new Dialog(AchieveNotificationActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_thanks_layout);
                    dialog.setCancelable(true);
                    dialog.show();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    Button btn = (Button) dialog.findViewById(R.id.button2);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts HomeActivity on top without finishing this activity or
                            // dismissing the dialog.
                            Intent intent = new Intent(AchieveNotificationActivity.this, HomeActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    Toast.makeText(AchieveNotificationActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PojoCommon> call, Throwable t) {
                mProgressDialog.dismiss();
                GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * Reports status "1" for feed_id. Unlike callFailApi, it sends no user id.
     */
    private void callApi() {
        mProgressDialog.show();
        Call<PojoCommon> call = RestClient.get()
                .apiCheckAchieve(feed_id, "1");
        call.enqueue(new Callback<PojoCommon>() {
            @Override
            public void onResponse(Call<PojoCommon> call, Response<PojoCommon> response) {
                mProgressDialog.dismiss();
                if (response.body() == null) {
                    GeneralFunctions.showRetrofitError(getWindow().getDecorView().getRootView());
                    return;
                }
                if (response.body().getSuccess() == 1) {
                    // Finishing before the new screen starts keeps this question screen out of the
                    // back stack behind AchievedActivity.
                    finish();
                    Intent intent = new Intent(AchieveNotificationActivity.this, AchievedActivity.class);
                    intent.putExtra("feed_id", feed_id);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Toast.makeText(AchieveNotificationActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PojoCommon> call, Throwable t) {
                mProgressDialog.dismiss();
                GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
            }
        });
    }


    /**
     * Back, including ivBack which routes here, always ends this screen and opens HomeActivity
     * instead of returning to the previous one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }
}
