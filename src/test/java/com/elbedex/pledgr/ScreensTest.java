/*
 * Checks that home's tab bar swaps the shown fragment and that back from a pushed fragment returns
 * to the tab. It also checks that each listed activity opens and stays open when launched with the
 * extras its callers send. Both tests sign a user in and seed the test server, through its helpers
 * or the app's own RestClient calls, before any screen starts. The text check walks the whole
 * window's view tree and counts a label only while it is shown. The open helper builds an intent
 * from key/value pairs and fails the test if the activity finishes at once.
 */
package com.elbedex.pledgr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbedex.pledgr.activities.AchieveNotificationActivity;
import com.elbedex.pledgr.activities.AchievedActivity;
import com.elbedex.pledgr.activities.AddPostActivity;
import com.elbedex.pledgr.activities.DialogAchievedActivity;
import com.elbedex.pledgr.activities.FollowActivity;
import com.elbedex.pledgr.activities.GeneralActivity;
import com.elbedex.pledgr.activities.HomeActivity;
import com.elbedex.pledgr.activities.MainActivity;
import com.elbedex.pledgr.activities.OtherUsersActivity;
import com.elbedex.pledgr.activities.ParticularFeed;
import com.elbedex.pledgr.activities.PendingActivity;
import com.elbedex.pledgr.activities.ShowFeedActivity;
import com.elbedex.pledgr.activities.TutorialActivity;
import com.elbedex.pledgr.activities.TwitterActivity;
import com.elbedex.pledgr.fragments.CommentsFragment;
import com.elbedex.pledgr.fragments.FeedDetailFragment;
import com.elbedex.pledgr.fragments.HomeTabFragment;
import com.elbedex.pledgr.fragments.InviteFriendFragment;
import com.elbedex.pledgr.fragments.LikesFragment;
import com.elbedex.pledgr.fragments.NotificationTabFragment;
import com.elbedex.pledgr.fragments.PopularTabFragment;
import com.elbedex.pledgr.fragments.ProfileTabFragment;
import com.elbedex.pledgr.fragments.SettingsFragment;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.UserData;
import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Home's tab bar, and every screen of the manifest opened with the extras its callers give it. */
public class ScreensTest extends PledgrTestBase {

    /** Whether a shown text view of the activity reads the given text. */
    private static boolean shows(Activity a, String text) {
        // The wait comes first so that text arriving after the screen starts is in the tree when
        // it is walked.
        settle();
        return shows(a.getWindow().getDecorView(), text);
    }

    /**
     * A depth-first search that stops at the first match. A label counts only if its full text
     * equals the given string and isShown holds, so it and every ancestor must be visible. For
     * example, a hidden row reading "Go Sam" does not match, and neither does a shown label
     * reading "Go Sam!".
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return true;
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once
        // with no cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * The short idle after back lets the fragment pop finish before the caller checks which
     * fragment is current.
     */
    private static void back(Activity a) {
        a.onBackPressed();
        idleFor(10);
    }

    @Test
    public void tabBarSwitchesTheFourTabsAndBackReturnsToTheTab() throws Exception {
        // signIn returns the user's id, which later becomes the owner of the seeded feed.
        String me = signIn("Tab");
        Activity home = startApp();
        assertTrue(fragment(home) instanceof HomeTabFragment);
        settle();
        // The new user has no feeds yet, so the home tab shows its empty-state panel.
        assertEquals(View.VISIBLE, screen(home).findViewById(R.id.relEmpty).getVisibility());
        click(home, R.id.ivInvite);
        assertTrue(fragment(home) instanceof InviteFriendFragment);
        back(home);
        assertTrue(fragment(home) instanceof HomeTabFragment);

        click(home.findViewById(R.id.tabPopular));
        assertTrue(fragment(home) instanceof PopularTabFragment);
        assertNotNull(screen(home).findViewById(R.id.search_bar));
        click(home.findViewById(R.id.tabNotification));
        assertTrue(fragment(home) instanceof NotificationTabFragment);
        settle();
        assertEquals(View.VISIBLE, screen(home).findViewById(R.id.tvNoNotifications).getVisibility());
        click(home.findViewById(R.id.tabProfile));
        assertTrue(fragment(home) instanceof ProfileTabFragment);
        // The profile tab must show the username the app saved under user_data in Prefs.
        assertTrue(shows(home, Prefs.with(app()).getObject("user_data", UserData.class).getUsername()));

        // The feed is added after the home tab first loaded, so going back to home must fetch
        // again for the title to appear.
        server.addFeed(me, "Learn to juggle", "2030-1-1 10:00:00");
        click(home.findViewById(R.id.tabHome));
        assertTrue(fragment(home) instanceof HomeTabFragment);
        assertTrue(shows(home, "Learn to juggle"));
        // findViewById returns the first match in the tree, so this taps the photo of the first
        // listed post.
        tap(screen(home).findViewById(R.id.imgPosts));
        assertTrue(fragment(home) instanceof FeedDetailFragment);
        back(home);
        assertTrue(fragment(home) instanceof HomeTabFragment);
        // Back from the detail pops only the fragment and leaves HomeActivity running.
        assertFalse(home.isFinishing());
    }

    /**
     * Extras come as alternating key and value, and each key must be a String. A Bitmap or Boolean
     * value gets its own putExtra overload, and any other value is cast to String, so a different
     * type throws ClassCastException. An odd-length list throws when extras[i + 1] is read past
     * the end. For example, ("feed_id", feed, "isFollowers", true) yields a string extra and a
     * boolean-valued extra.
     */
    private static Activity open(Class<? extends Activity> cls, Object... extras) {
        Intent intent = new Intent(app(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Bitmap) {
                intent.putExtra((String) extras[i], (Bitmap) extras[i + 1]);
            } else if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        Activity a = launch(intent);
        settle();
        // The message names the screen that finished, so a failure shows which activity rejected
        // its extras.
        assertFalse(cls.getSimpleName() + " closed", a.isFinishing());
        return a;
    }

    @Test
    public void everyScreenOpensWithItsCallersExtras() throws Exception {
        String me = signIn("Sam");
        String ola = unique("ola");
        // The second user is followed by the signed-in one, so the following list has one entry
        // and the followers list has none.
        String other = server.addUser("Ola", "Ng", ola, ola + "@example.com", "pw");
        server.follow(me, other);
        String feed = server.addFeed(me, "Run a marathon", "2030-1-1 10:00:00");
        // The comment and like come from the other user, so notifications, comments and likes all
        // have content for the screens below.
        RestClient.get().apiPostComment(other, feed, "Go Sam").execute();
        RestClient.get().apiPostLike(other, feed).execute();
        // The user and feed are passed as Gson JSON of the first result of each call, the
        // serialized form those screens read from their extras.
        String user = new Gson().toJson(RestClient.get().apiSearchUsers(me, "Ola").execute().body().getData().get(0));
        String feedInfo = new Gson().toJson(RestClient.get().apiGetFeeds(me, "20", "0").execute().body().getData().get(0));

        // Starting the launcher with a TYPE extra must land on HomeActivity's notification tab
        // with the comment entry listed.
        Activity home = startApp(new Intent(app(), MainActivity.class).putExtra("TYPE", "comment"));
        assertTrue(home instanceof HomeActivity);
        assertTrue(fragment(home) instanceof NotificationTabFragment);
        assertTrue(shows(home, "commented on your photo"));
        assertTrue(fragment(open(GeneralActivity.class, "intent_from", "settings")) instanceof SettingsFragment);
        Activity comments = open(GeneralActivity.class, "intent_from", "comments", "feed_id", feed);
        assertTrue(fragment(comments) instanceof CommentsFragment);
        assertTrue(shows(comments, "Go Sam"));
        Activity likes = open(GeneralActivity.class, "intent_from", "likes", "feed_id", feed);
        assertTrue(fragment(likes) instanceof LikesFragment);
        assertTrue(shows(likes, "Ola Ng"));
        // Nobody follows the signed-in user, so the followers view shows its no-result text.
        assertEquals(View.VISIBLE, open(FollowActivity.class, "isFollowers", true).findViewById(R.id.tVNoResult).getVisibility());
        assertTrue(shows(open(FollowActivity.class, "isFollowers", false), "Ola Ng"));
        assertTrue(shows(open(OtherUsersActivity.class, "user_details", user), ola));
        Activity show = open(ShowFeedActivity.class, "feed_info", feedInfo);
        assertTrue(shows(show, "Run a marathon") && shows(show, "Go Sam"));
        Activity particular = open(ParticularFeed.class, "feed_id", feed);
        assertTrue(shows(particular, "Run a marathon") && shows(particular, "Go Sam"));
        Activity ask = open(AchieveNotificationActivity.class, "feed_id", feed, "name", "Sam Tester", "pic", "",
                "title", "Run a marathon", "time", "Jan 1, 2030", "imgPost", "");
        assertTrue(shows(ask, "Sam Tester") && shows(ask, "Run a marathon"));
        assertNotNull(open(AchievedActivity.class, "feed_id", feed).findViewById(R.id.btnContinue));
        assertNotNull(open(AddPostActivity.class).findViewById(R.id.edTitle));
        // A 4×4 bitmap is enough to fill the image extra that this screen reads.
        Activity pending = open(PendingActivity.class, "time", "Jan 1, 2030", "goal", "Swim",
                "BitmapImage", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(shows(pending, "Swim") && shows(pending, "Jan 1, 2030"));
        // Launched directly rather than through open, so this screen is not required to stay open.
        launch(new Intent(app(), TwitterActivity.class).putExtra("intentFrom", "EditProfile"));
        assertNotNull(open(DialogAchievedActivity.class, "feed_id", feed).findViewById(R.id.button2));
        assertNotNull(open(TutorialActivity.class).findViewById(R.id.btnSignup));
    }
}
