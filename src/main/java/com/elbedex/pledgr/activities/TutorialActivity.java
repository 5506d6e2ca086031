/*
 * Signed-out entry screen. The login and signup buttons each add their fragment on top of the
 * tutorial in R.id.flContainer, put it on the back stack and use the slide animations of animType
 * 3. The Twitter button starts TwitterActivity instead. Permission results are forwarded to
 * MainActivity's static relay, so a fragment shown here must register with
 * MainActivity.setFragmentContext to receive request code 23.
 */
package com.elbedex.pledgr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.fragments.LoginFragment;
import com.elbedex.pledgr.fragments.SignupFragment;
import com.elbedex.pledgr.utils.GeneralFunctions;

/**
 * The signed-out landing: a short tutorial, then log in, sign up or sign in with Twitter.
 */
public class TutorialActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.btnSignup).setOnClickListener(this);
        findViewById(R.id.btnTwitter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // Uses add rather than replace and puts the transaction on the back stack with an
                // empty tag, so Back pops the fragment and shows the tutorial underneath. animType
                // 3 supplies the enter, exit, pop-enter and pop-exit slides.
                GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), new LoginFragment(), "", R.id.flContainer, false, true, 3).commit();
                break;
            case R.id.btnSignup:
                GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), new SignupFragment(), "", R.id.flContainer, false, true, 3).commit();
                break;
            case R.id.btnTwitter:
                startActivity(new Intent(this, TwitterActivity.class));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code is passed on, and MainActivity.onPermissionResult acts only on 23.
        MainActivity.onPermissionResult(requestCode);
    }
}
