/*
 * Launch activity that adds SplashFragment to R.id.flContainer on first creation. It is also the
 * static relay for permission results with request code 23: a fragment registers itself with
 * setFragmentContext, and both this activity and TutorialActivity forward their
 * onRequestPermissionsResult to onPermissionResult.
 */
package com.elbedex.pledgr.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.fragments.SplashFragment;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.MyPermisionInterface;

/**
 * The launcher: shows SplashFragment, handing on the "TYPE" and "Count" extras of a notification's tap.
 * Keeps the fragment that asked for permissions, which gets the result of request code 23.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static, so it is shared with TutorialActivity's forwarding, and it stays set until it is
     * replaced.
     */
    private static MyPermisionInterface fragmentContext;

    public static void setFragmentContext(MyPermisionInterface fragment) {
        fragmentContext = fragment;
    }

    /**
     * Package-private and static so that TutorialActivity can reach it without an instance. Any
     * other request code, or a null registration, is ignored.
     */
    static void onPermissionResult(int requestCode) {
        if (requestCode == 23 && fragmentContext != null) {
            fragmentContext.onPermissionOk();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Skipped on recreation because the fragment manager restores the splash fragment it
        // already holds.
        if (savedInstanceState == null) {
            SplashFragment fragment = new SplashFragment();
            Bundle bundle = new Bundle();
            // A missing extra is stored as null, so for a plain launch the splash sees null for
            // both "TYPE" and "Count".
            bundle.putString("TYPE", getIntent().getStringExtra("TYPE"));
            bundle.putString("Count", getIntent().getStringExtra("Count"));
            fragment.setArguments(bundle);
            // Adds the fragment rather than replacing, does not put it on the back stack, and uses
            // animType 1 (no animation).
            GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), fragment, "", R.id.flContainer, false, false, 1).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionResult(requestCode);
    }
}
