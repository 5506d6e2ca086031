/*
 * Hosts one fragment in flContainer, chosen by the "intent_from" extra. "settings" opens
 * SettingsFragment, "comments" and "feeds" both open CommentsFragment, and "likes" opens
 * LikesFragment. The comments and likes fragments receive the "feed_id" extra in their arguments.
 * onCreate maps the extra to strFrom, and init then commits the matching fragment.
 */
package com.elbedex.pledgr.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.fragments.CommentsFragment;
import com.elbedex.pledgr.fragments.LikesFragment;
import com.elbedex.pledgr.fragments.SettingsFragment;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.webservices.pojos.PojoFeeds;

public class GeneralActivity extends AppCompatActivity {

    PojoFeeds feeds;
    String strFrom, strFeedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Bundle extras = getIntent().getExtras();
        // extras.get returns an Object, so each branch compares it with String.equals against a
        // literal.
        if (extras != null && extras.get("intent_from") != null) {
            if (extras.get("intent_from").equals("settings")) {
                strFrom = "from_settings";
            } else if (extras.get("intent_from").equals("comments") || extras.get("intent_from").equals("feeds")) {
                strFrom = "comments";
                strFeedId = extras.getString("feed_id");
            } else if (extras.get("intent_from").equals("likes")) {
                strFrom = "likes";
                strFeedId = extras.getString("feed_id");
            }
        }
        // init reads strFrom without a null check, so callers must pass one of the four recognised
        // intent_from values.
        init();
    }

    private void init() {
        if (strFrom.equals("from_settings")) {
            GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), new SettingsFragment(), "", R.id.flContainer, false, false, 1).commit();
        } else if (strFrom.equals("comments")) {
            CommentsFragment fragment = new CommentsFragment();
            Bundle bundle = new Bundle();
            // The feed id is passed on as read and is null if the extra was absent.
            bundle.putString("feed_id", strFeedId);
            fragment.setArguments(bundle);
            GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), fragment, "", R.id.flContainer, false, false, 1).commit();
        } else if (strFrom.equals("likes")) {
            LikesFragment fragment = new LikesFragment();
            Bundle bundle = new Bundle();
            bundle.putString("feed_id", strFeedId);
            fragment.setArguments(bundle);
            GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), fragment, "", R.id.flContainer, false, false, 1).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes this host with a slide-right exit animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }
}
