/*
 * Shows a confirmation for a new post: the stored user's name, plus the goal title, the time and a
 * bitmap taken from the launching intent. Tapping tvProfile closes the screen with a slide
 * animation.
 */
package com.elbedex.pledgr.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.pojos.UserData;

import java.io.File;

public class PendingActivity extends AppCompatActivity {

    TextView tvProfile,tvName, tvTime,tvTitle,tvATime;
    ImageView imgPost;
    Prefs mPrefs;
    File finalFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_success);

        tvProfile=(TextView)findViewById(R.id.tvProfile);
        tvTime=(TextView)findViewById(R.id.tv2);
        tvName=(TextView)findViewById(R.id.tvName);
        tvTitle=(TextView)findViewById(R.id.tvTitle);
        tvATime=(TextView)findViewById(R.id.tvTime);
        imgPost=(ImageView)findViewById(R.id.imgPosts);

        mPrefs = Prefs.with(this);

        // get stored user data from preference.
        UserData mUserDeta = mPrefs.getObject("user_data", UserData.class);

        if (mUserDeta != null) {

            /** set username to name view **/
            if (mUserDeta.getUsername() != null && !mUserDeta.getUsername().equals("")) {
                tvName.setText(mUserDeta.getUsername());
            } else {
                tvName.setText(mUserDeta.getFirst_name());
            }

            if (mUserDeta.getUser_pic() != null) {
            }
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String time=extras.getString("time");
            String title=extras.getString("goal");
            // The post image arrives as the Parcelable extra "BitmapImage", and the same time
            // string fills both time views; without extras the views keep their layout content.
            Bitmap bmp = getIntent().getParcelableExtra("BitmapImage");
            tvTitle.setText(title);
            imgPost.setImageBitmap(bmp);
            tvTime.setText(time);
            tvATime.setText(time);

        }

        tvProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_up,R.anim.stay);
            }
        });
    }
}
