/*
 * Hosts the signed-in screens. Each of the four tab buttons calls showTab, which empties the whole
 * back stack and then replaces the content of R.id.flContainer with a new fragment for that tab,
 * with no animation. On first creation the starting tab depends only on whether the launching
 * intent carries a "TYPE" extra. Two static MyPermisionInterface callbacks, set by other code
 * through the static setters, receive permission results, and the request code decides which one
 * is called.
 */
package com.elbedex.pledgr.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.adapters.AdapterPosts;
import com.elbedex.pledgr.fragments.HomeTabFragment;
import com.elbedex.pledgr.fragments.NotificationTabFragment;
import com.elbedex.pledgr.fragments.PopularTabFragment;
import com.elbedex.pledgr.fragments.ProfileTabFragment;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.MyPermisionInterface;

/**
 * The signed-in home: a bottom bar switches between the four tabs in R.id.flContainer.
 * A notification's tap ("TYPE" extra) opens the Notifications tab.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are static, so they outlive any one activity instance. Whichever object called a
     * setter last receives the next matching result, and while a callback is null the matching
     * result is dropped.
     */
    private static MyPermisionInterface fragmentContext, adapterContext;

    public static void setFragmentContext(MyPermisionInterface fragment) {
        fragmentContext = fragment;
    }

    public static void setContext(MyPermisionInterface adapter) {
        adapterContext = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.tabHome).setOnClickListener(this);
        findViewById(R.id.tabPopular).setOnClickListener(this);
        findViewById(R.id.tabNotification).setOnClickListener(this);
        findViewById(R.id.tabProfile).setOnClickListener(this);
        // This runs only on first creation. After a rotation or restore, the fragment manager
        // brings back the tab that was showing, and this check keeps that tab from being replaced
        // by a fresh default one.
        if (savedInstanceState == null) {
            // getStringExtra returns null when the extra is absent, so a normal launch opens
            // HomeTabFragment.
            showTab(getIntent().getStringExtra("TYPE") != null ? new NotificationTabFragment() : new HomeTabFragment());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabHome:
                showTab(new HomeTabFragment());
                break;
            case R.id.tabPopular:
                showTab(new PopularTabFragment());
                break;
            case R.id.tabNotification:
                showTab(new NotificationTabFragment());
                break;
            case R.id.tabProfile:
                showTab(new ProfileTabFragment());
                break;
        }
    }

    private void showTab(Fragment fragment) {
        // Passing a null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack, so
        // screens pushed on top of the current tab do not survive a tab switch. The Immediate
        // variant runs synchronously, before the replace below is committed.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The flags are replace=true and addToBackStack=false, and animType 1 uses no_animation
        // both ways. The new tab is therefore the only content, and Back has no earlier tab to
        // return to.
        GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), fragment, "", R.id.flContainer, true, false, 1).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 23 goes to the fragment callback, and
        // AdapterPosts.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE goes to the adapter callback.
        // Because this is an else-if, code 23 is checked first. Only the matching request code is
        // passed on, and grantResults are not forwarded.
        if (requestCode == 23 && fragmentContext != null) {
            fragmentContext.onPermissionOk();
        } else if (requestCode == AdapterPosts.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE && adapterContext != null) {
            adapterContext.onPermissionOk();
        }
    }
}
