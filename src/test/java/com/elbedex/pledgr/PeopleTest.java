/*
 * Robolectric UI tests for the profile, follow lists, people search, other users' profiles, chat
 * and invite screens, run against the test backend server kept in the base class's static
 * `server`. Each test seeds server state through `server` helpers or direct `RestClient` calls,
 * then drives the app with the helpers here. `tab`, `search` and `profileOf` chain into one
 * another to reach a screen. `row`, `tap`, `touch` and `pull` fake layout passes and finger
 * gestures. Assertions read view text, the stored "user_data" object, fresh server replies or the
 * server's call log through `calls`.
 */
package com.elbedex.pledgr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.elbedex.pledgr.activities.FollowActivity;
import com.elbedex.pledgr.activities.HomeActivity;
import com.elbedex.pledgr.activities.OtherUsersActivity;
import com.elbedex.pledgr.activities.ShowFeedActivity;
import com.elbedex.pledgr.fragments.ChatFragment;
import com.elbedex.pledgr.fragments.InviteFriendFragment;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.UserData;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile, followers, people search, other users' profiles (follow, block, chat) and invites. */
public class PeopleTest extends PledgrTestBase {

    /** Sets fields of a user's record as the profile editor sends them. */
    private static void edit(String userId, String... keyValues) throws Exception {
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("user_id", RequestBody.create(MediaType.parse("text/plain"), userId));
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], RequestBody.create(MediaType.parse("text/plain"), keyValues[i + 1]));
        }
        // Runs synchronously, so the change is on the server before any screen loads it; the reply
        // is not checked.
        RestClient.get().apiEditProfile(map).execute();
    }

    /**
     * Maps a user id to the username made for it by `user`; `profileOf` finds people by that name,
     * so it works only for ids made by `user`.
     */
    private static final Map<String, String> usernames = new HashMap<>();

    private static String user(String first) {
        // The server lives across tests, so names get a numeric suffix from `unique` (nanoTime
        // modulo 1000000 plus a counter), keeping searches from matching users left by earlier
        // tests.
        String name = unique(first.toLowerCase());
        // The last name is always "Doe", which is why follow lists and the chat title read "Bob
        // Doe".
        String id = server.addUser(first, "Doe", name, name + "@example.com", "pw");
        usernames.put(id, name);
        return id;
    }

    /**
     * Launches through the splash, checks the home screen came up, switches to the given tab and
     * lets its first requests be answered.
     */
    private static Activity tab(int id) {
        Activity home = startApp();
        assertTrue(home instanceof HomeActivity);
        click(home.findViewById(id));
        settle();
        return home;
    }

    private static RecyclerView list(Activity a, int id) {
        // `screen` searches the fragment in R.id.flContainer if it has a view, else the whole
        // window.
        return (RecyclerView) screen(a).findViewById(id);
    }

    private static View row(RecyclerView rv, int position) {
        // Scrolling and then idling 50 ms lets the layout bind the holder; if the position is
        // still not laid out, `findViewHolderForAdapterPosition` returns null and this throws
        // NullPointerException.
        rv.scrollToPosition(position);
        idleFor(50);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int calls(String endpoint) {
        // Counts how many times the endpoint appears in the server's call log; tests take a count
        // before an action and compare it afterwards, so only new calls matter.
        return Collections.frequency(server.calls(), endpoint);
    }

    /** A finger's tap on a row of the list. */
    private static void tap(RecyclerView rv, int position) {
        // Row bounds are relative to the RecyclerView, so the centre point is in the coordinates
        // that `dispatchTouchEvent` on it expects. A real touch sequence reaches gesture listeners
        // that `performClick` would bypass.
        View v = row(rv, position);
        touch(rv, v.getLeft() + v.getWidth() / 2f, v.getTop() + v.getHeight() / 2f, 0);
    }

    /** A finger put down at (x, y), moved by dy in steps, and lifted. */
    private static void touch(View v, float x, float y, float dy) {
        // Every event shares down time `t`. With dy = 600, the ten moves go to y+60 … y+600 at
        // t+20 … t+200, and the lift is at t+250.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With dy of 0 no move is sent, so the sequence is a plain down and up.
        for (int i = 1; i <= 10 && dy != 0; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Only a tap idles afterwards: a full second of looper time lets any delayed handling
        // posted by the tap run, such as a wait for a possible second tap.
        if (dy == 0) idleFor(1000);
    }

    /** Pulls the refresh layout down from its top, or up from its bottom; the spinner's animation, whose end starts the refresh, is ended here as no frames are drawn. */
    private static void pull(View v, boolean down) throws Exception {
        ViewGroup layout = (ViewGroup) v;
        // Starts 5 px inside the top edge going down, or 5 px inside the bottom edge going up, 600
        // px either way. On a 1000 px layout an upward pull runs from y=995 to y=395.
        touch(layout, layout.getWidth() / 2f, down ? 5 : layout.getHeight() - 5, down ? 600 : -600);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View spinner = layout.getChildAt(i);
            if (spinner.getAnimation() != null) {
                // `getMethod` finds only a public `onAnimationEnd`; a child with an animation
                // whose class has none throws NoSuchMethodException and fails the test.
                Method end = spinner.getClass().getMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(spinner);
            }
        }
        // The refresh fired by the ended animation sends a request; settling lets its reply be
        // applied.
        settle();
    }

    private static Activity search(String name) {
        Activity home = tab(R.id.tabPopular);
        ((SearchView) screen(home).findViewById(R.id.search_bar)).setQuery(name, true);
        // Gives up after the 15 s limit in `waitFor` if the search returns no rows.
        waitFor("results", () -> count(list(home, R.id.recyclerSearchPosts)) > 0);
        return home;
    }

    /** Finds the user on the Popular tab and opens their profile. */
    private static Activity profileOf(String id) {
        Activity home = search(usernames.get(id));
        // Tapping the first hit relies on the username from `user` being unique enough to put this
        // user first.
        tap(list(home, R.id.recyclerSearchPosts), 0);
        Activity other = next(home);
        assertTrue(other instanceof OtherUsersActivity);
        settle();
        return other;
    }

    @Test
    public void myProfileShowsHeaderPledgesPendingFiltersAndCards() throws Exception {
        String me = signIn("Ann");
        edit(me, "user_info", "I keep my word", "user_pic", "PLED_DB_IMAGE_ann.png");
        server.follow(user("Bob"), me);
        server.setFeedStatus(server.addFeed(me, "run a marathon", "2030-01-01 10:00:00"), "achieved");
        server.setFeedStatus(server.addFeed(me, "learn piano", "2030-01-01 10:00:00"), "failed");
        server.addFeed(me, "read ten books", "2030-01-01 10:00:00");
        Activity home = tab(R.id.tabProfile);
        RecyclerView rv = list(home, R.id.recyclerProfile);
        // Four rows are the header plus the three pledges.
        waitFor("my pledges", () -> count(rv) == 4);
        View header = row(rv, 0);
        // The header name must match the username that `signIn` saved under "user_data".
        assertEquals(Prefs.with(app()).getObject("user_data", UserData.class).getUsername(), text(header, R.id.tvName));
        assertEquals("I keep my word", text(header, R.id.tvInfo));
        assertEquals("1", text(header, R.id.tvFollowers));
        assertEquals("0", text(header, R.id.tvFollowing));
        // The pledge count covers all three pledges, whatever their status.
        assertEquals("3", text(header, R.id.tvPledgr));
        assertTrue(picture(header, R.id.imgProfile).contains("PLED_DB_IMAGE_ann.png"));
        assertTrue(picture(row(rv, 1), R.id.imgPosts).contains("PLED_DB_IMAGE"));

        click(header.findViewById(R.id.btnRefresh));
        // The header's refresh button narrows the list to pending: header plus "read ten books",
        // the only pledge without a status.
        waitFor("pending", () -> count(rv) == 2);
        // The header holder may be rebound after the list changes, so it is looked up again before
        // each click.
        click(row(rv, 0).findViewById(R.id.btnRefresh));
        waitFor("all again", () -> count(rv) == 4);
        click(row(rv, 0).findViewById(R.id.ivAchieved));
        // Header plus the one achieved pledge, checked with no wait after the click.
        assertEquals(2, count(rv));
        click(row(rv, 0).findViewById(R.id.ivFailed));
        assertEquals(2, count(rv));
        click(row(rv, 0).findViewById(R.id.ivAllFeeds));
        // Rows run newest-added first, "read ten books" at 1 and "run a marathon" at 3, with each
        // title's first letter capitalised.
        assertEquals("Read ten books", text(row(rv, 1), R.id.tvTitle));
        assertEquals("Run a marathon", text(row(rv, 3), R.id.tvTitle));
    }

    @Test
    public void myProfileLoadsTheNextPageWithAPullAtTheBottom() throws Exception {
        String me = signIn("Ann");
        for (int i = 1; i <= 16; i++) server.addFeed(me, "pledge " + i, "2030-01-01 10:00:00");
        Activity home = tab(R.id.tabProfile);
        RecyclerView rv = list(home, R.id.recyclerProfile);
        waitFor("first page", () -> count(rv) == 16);
        // Scrolls to the last row so the list sits at its bottom when the pull starts.
        row(rv, 15);
        pull(screen(home).findViewById(R.id.swipeToRefesh), false);
        waitFor("second page", () -> count(rv) == 17);
    }

    @Test
    public void myPledgeOpensWithItsCommentsAndClaps() throws Exception {
        String me = signIn("Ann");
        String feed = server.addFeed(me, "swim a mile", "2030-01-01 10:00:00");
        String bob = user("Bob");
        // Bob claps for and comments on Ann's pledge directly on the server before the screen
        // opens, so both must come from its first load.
        RestClient.get().apiPostLike(bob, feed).execute();
        RestClient.get().apiPostComment(bob, feed, "You can do it").execute();
        Activity home = tab(R.id.tabProfile);
        RecyclerView rv = list(home, R.id.recyclerProfile);
        // Header plus the single pledge.
        waitFor("my pledges", () -> count(rv) == 2);
        click(row(rv, 1).findViewById(R.id.imgPosts));
        Activity show = next(home);
        assertTrue(show instanceof ShowFeedActivity);
        RecyclerView comments = (RecyclerView) show.findViewById(R.id.recyclerComments);
        waitFor("comments", () -> count(comments) == 1);
        assertEquals("Swim a mile", text(show, R.id.tvTitle));
        assertEquals("You can do it", text(row(comments, 0), R.id.tvComment));
        assertEquals("1", text(show, R.id.tvClaps));
        // The clapped label is filled after the count, so it is awaited separately.
        waitFor("claps", () -> text(show, R.id.tvClapped).equals("clapped for this"));
    }

    @Test
    public void followersAndFollowingFollowAndUnfollowFromTheList() throws Exception {
        String me = signIn("Ann");
        String bob = user("Bob"), cy = user("Cy");
        server.follow(bob, me);
        server.follow(me, cy);
        Activity home = tab(R.id.tabProfile);
        RecyclerView profile = list(home, R.id.recyclerProfile);
        waitFor("header", () -> text(row(profile, 0), R.id.tvFollowing).equals("1"));
        click(row(profile, 0).findViewById(R.id.btnFollower));
        Activity follow = next(home);
        assertTrue(follow instanceof FollowActivity);
        RecyclerView rv = (RecyclerView) follow.findViewById(R.id.recyclerViewFollow);
        waitFor("followers", () -> count(rv) == 1);
        assertEquals("Bob Doe", text(row(rv, 0), R.id.tVName));
        // Ann does not follow Bob yet, so his follower row offers "Follow"; after the click it
        // reads "Unfollow" and the stored count goes from 1 to 2.
        assertEquals("Follow", text(row(rv, 0), R.id.btnFollow));
        click(row(rv, 0).findViewById(R.id.btnFollow));
        waitFor("followed back", () -> text(row(rv, 0), R.id.btnFollow).equals("Unfollow"));
        assertEquals("2", Prefs.with(app()).getObject("user_data", UserData.class).getFollowing_count());

        click(follow.findViewById(R.id.btnFollowing));
        waitFor("following", () -> count((RecyclerView) follow.findViewById(R.id.recyclerViewFollow)) == 2);
        RecyclerView following = (RecyclerView) follow.findViewById(R.id.recyclerViewFollow);
        // The following list's order is not assumed; Cy's row is found by name.
        int cyRow = text(row(following, 0), R.id.tVName).startsWith("Cy") ? 0 : 1;
        click(row(following, cyRow).findViewById(R.id.btnFollow));
        waitFor("Cy gone", () -> count((RecyclerView) follow.findViewById(R.id.recyclerViewFollow)) == 1);
        assertEquals("Bob Doe", text(row((RecyclerView) follow.findViewById(R.id.recyclerViewFollow), 0), R.id.tVName));
        assertEquals("1", Prefs.with(app()).getObject("user_data", UserData.class).getFollowing_count());
        // Asks the server itself, with page size 15 from offset 0, so the count reflects more than
        // the screen's local update.
        assertEquals("1", RestClient.get().apiGetMyFeeds(me, me, "15", "0").execute().body().getUser().getFollowing_count());

        // With no user stored (a log-out whose last call failed cleared it), the unfollow still goes through.
        Prefs.with(app()).remove("user_data");
        click(row((RecyclerView) follow.findViewById(R.id.recyclerViewFollow), 0).findViewById(R.id.btnFollow));
        waitFor("Bob gone", () -> count((RecyclerView) follow.findViewById(R.id.recyclerViewFollow)) == 0);
    }

    @Test
    public void aFollowTabShowsOnlyItsOwnListWhenTheOtherTabAnswersLate() throws Exception {
        String me = signIn("Ann");
        server.follow(user("Bob"), me);
        server.follow(me, user("Cy"));
        server.follow(me, user("Dee"));
        // Runs the launch once before the follow screens are built directly with Robolectric.
        startApp();
        for (boolean followers : new boolean[]{true, false}) {
            Activity follow = Robolectric.buildActivity(FollowActivity.class,
                    new Intent(app(), FollowActivity.class).putExtra("isFollowers", followers)).create().get();
            Thread.sleep(1000); // the opening tab's answer waits on the main looper
            click(follow.findViewById(followers ? R.id.btnFollowing : R.id.btnFollower));
            RecyclerView rv = (RecyclerView) follow.findViewById(R.id.recyclerViewFollow);
            int own = followers ? 2 : 1;
            // Before any reply is applied, the list may be empty or already the new tab's, but
            // never the late reply of the tab that was left.
            assertTrue(count(rv) == 0 || count(rv) == own);
            waitFor("its own list", () -> count(rv) == own);
        }
    }

    @Test
    public void anEmptyFollowListSaysSo() throws Exception {
        signIn("Ann");
        Activity home = tab(R.id.tabProfile);
        click(row(list(home, R.id.recyclerProfile), 0).findViewById(R.id.btnFollowing));
        Activity follow = next(home);
        waitFor("no result", () -> follow.findViewById(R.id.tVNoResult).getVisibility() == View.VISIBLE);
        assertEquals(0, count((RecyclerView) follow.findViewById(R.id.recyclerViewFollow)));
    }

    @Test
    public void searchFindsPeopleAndOpensAProfileAndItsPledge() throws Exception {
        signIn("Ann");
        String first = unique("Zed");
        String zed = server.addUser(first, "Pic", first + "pic", unique("zed") + "@example.com", "pw");
        edit(zed, "user_pic", "PLED_DB_IMAGE_zed.png");
        // With an empty username, the search row and profile header show first and last name
        // instead, as checked below.
        String plain = server.addUser(first, "Plain", "", unique("zed") + "@example.com", "pw");
        server.addFeed(plain, "climb a hill", "2030-01-01 10:00:00");
        Activity home = search(first);
        RecyclerView rv = list(home, R.id.recyclerSearchPosts);
        assertEquals(2, count(rv));
        assertEquals(first + "pic", text(row(rv, 0), R.id.tvName));
        assertTrue(picture(row(rv, 0), R.id.imgPosts).contains("PLED_DB_IMAGE_zed.png"));
        assertEquals(first + " Plain", text(row(rv, 1), R.id.tvName));
        ((SearchView) screen(home).findViewById(R.id.search_bar)).setQuery(first + " plain", true);
        waitFor("one result", () -> count(rv) == 1);
        // The message argument is the picture string itself, so a failure prints it; the remaining
        // row must not keep the other user's picture.
        assertFalse(picture(row(rv, 0), R.id.imgPosts), picture(row(rv, 0), R.id.imgPosts).contains("PLED_DB_IMAGE_zed.png"));

        tap(rv, 0);
        Activity other = next(home);
        assertTrue(other instanceof OtherUsersActivity);
        RecyclerView pledges = (RecyclerView) other.findViewById(R.id.recyclerProfile);
        // Header plus the one pledge.
        waitFor("their pledges", () -> count(pledges) == 2);
        // The pledge row is tapped only once its picture is decoded and shown.
        waitFor("their pledge's picture", () -> hasPicture(row(pledges, 1), R.id.imgPosts));
        assertEquals(first + " Plain", text(row(pledges, 0), R.id.tvName));
        tap(pledges, 1);
        Activity show = next(other);
        assertTrue(show instanceof ShowFeedActivity);
        assertEquals("Climb a hill", text(show, R.id.tvTitle));
    }

    @Test
    public void aBlankSearchSendsNothingAndClearingEmptiesTheResults() throws Exception {
        signIn("Ann");
        String bob = user("Bob");
        Activity home = search(usernames.get(bob));
        SearchView field = (SearchView) screen(home).findViewById(R.id.search_bar);
        int searches = calls("search_user.php");
        field.setQuery("   ", true);
        settle();
        assertEquals(searches, calls("search_user.php"));
        assertEquals(1, count(list(home, R.id.recyclerSearchPosts)));
        field.setQuery("", false);
        assertEquals(0, count(list(home, R.id.recyclerSearchPosts)));
    }

    @Test
    public void followAndUnfollowFromAnotherUsersHeader() throws Exception {
        String me = signIn("Ann");
        String bob = user("Bob");
        Activity other = profileOf(bob);
        View header = row((RecyclerView) other.findViewById(R.id.recyclerProfile), 0);
        assertEquals("FOLLOW", text(header, R.id.tvFollow));
        click(header.findViewById(R.id.relativeFollow));
        waitFor("followed", () -> text(header, R.id.tvFollow).equals("Unfollow"));
        assertEquals("1", RestClient.get().apiGetMyFeeds(me, bob, "15", "0").execute().body().getUser().getFollow());
        click(header.findViewById(R.id.relativeFollow));
        waitFor("unfollowed", () -> text(header, R.id.tvFollow).equals("Follow"));
        assertEquals("0", RestClient.get().apiGetMyFeeds(me, bob, "15", "0").execute().body().getUser().getFollow());
    }

    /** Opens the block dialog, checks its label, and presses it or cancels. */
    private static void blockDialog(Activity other, String label, boolean press) {
        // The negative button is the block or unblock action and carries its label; the positive
        // button cancels, which is why `press` false picks it.
        click(other.findViewById(R.id.tvMore));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(label, d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        pressButton(press ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
        // the block's reply dismisses the progress and sets the next label
        waitFor("block reply", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void blockAndUnblockFollowTheServer() throws Exception {
        signIn("Ann");
        String bob = user("Bob");
        blockDialog(profileOf(bob), "BLOCK", true);
        // The label is taken from the server's state on a freshly opened profile.
        Activity again = profileOf(bob);
        blockDialog(again, "UNBLOCK", true);
        blockDialog(again, "BLOCK", false);
        blockDialog(profileOf(bob), "BLOCK", false);
        Activity down = profileOf(bob);
        // Only this endpoint fails; the profile was already loaded.
        server.setDown("block_user.php");
        blockDialog(down, "BLOCK", true);
        assertEquals(ERROR, snack(down));
        blockDialog(down, "BLOCK", false);
    }

    /** The chat as its rows read, mine marked; the rows are bound apart, as the poll keeps the list at its end. */
    private static List<String> messages(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Each holder is created with view type 0 and bound off screen, so every row is read
        // whatever the scroll position. A row whose right-hand bubble is visible is Ann's and gets
        // the "me:" prefix, for example "[me:Hi Bob, Hi Ann]".
        for (int i = 0; i < count(rv); i++) {
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
            rv.getAdapter().bindViewHolder(h, i);
            View r = h.itemView;
            out.add(r.findViewById(R.id.relRightChat).getVisibility() == View.VISIBLE ? "me:" + text(r, R.id.tvMyMsg) : text(r, R.id.tvFriendMsg));
        }
        return out;
    }

    @Test
    public void chatFromAProfileSendsAndReceivesButNotEmptyMessages() throws Exception {
        String me = signIn("Ann");
        String bob = user("Bob");
        Activity other = profileOf(bob);
        click(row((RecyclerView) other.findViewById(R.id.recyclerProfile), 0).findViewById(R.id.btnChat));
        assertTrue(fragment(other) instanceof ChatFragment);
        assertEquals("Bob Doe", text(other, R.id.tvName));
        settle();
        RecyclerView rv = list(other, R.id.recyclerView);
        assertEquals(0, count(rv));

        int sent = calls("send_message.php");
        type(other, R.id.edMessage, "   ");
        click(other, R.id.ivSend);
        settle();
        // Text of only spaces makes no send_message.php call.
        assertEquals(sent, calls("send_message.php"));
        type(other, R.id.edMessage, "Hi Bob");
        click(other, R.id.ivSend);
        // the poll may bring the message before the send's reply clears the field
        waitFor("my message, field cleared", () -> count(rv) == 1 && text(other, R.id.edMessage).isEmpty());
        // Bob's reply goes straight to the server, so only polling can bring it onto the screen.
        RestClient.get().apiSendMessage(bob, me, "Hi Ann").execute();
        waitFor("his answer", () -> count(rv) == 2);
        assertEquals("[me:Hi Bob, Hi Ann]", messages(rv).toString());
        // the screen goes off a while and comes back: the chat keeps receiving, once
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(other);
        settle();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(other);
        RestClient.get().apiSendMessage(bob, me, "Still there?").execute();
        waitFor("a message after the pause", () -> count(rv) == 3);
        // Settling after the third message gives any duplicate poll time to add a repeat before
        // the full list is compared.
        settle();
        assertEquals("[me:Hi Bob, Hi Ann, Still there?]", messages(rv).toString());
        // Leaving the chat and settling lets the requests still in flight finish within this test.
        other.onBackPressed();
        settle();
    }

    @Test
    public void chatLoadsTheLatestMessagesThenOlderOnesWithAPull() throws Exception {
        String me = signIn("Ann");
        String bob = user("Bob");
        for (int i = 1; i <= 23; i++) {
            RestClient.get().apiSendMessage(i % 2 == 0 ? me : bob, i % 2 == 0 ? bob : me, "m" + i).execute();
        }
        Activity other = profileOf(bob);
        click(row((RecyclerView) other.findViewById(R.id.recyclerProfile), 0).findViewById(R.id.btnChat));
        RecyclerView rv = list(other, R.id.recyclerView);
        waitFor("latest", () -> count(rv) == 20);
        assertEquals("me:m4", messages(rv).get(0));
        assertEquals("m23", messages(rv).get(19));
        // the poll keeps the list at its end: the user scrolls to the top and pulls at once
        rv.scrollToPosition(0);
        // A measure and layout at the current size apply the scroll to the top at once, before the
        // next poll can move the list back.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        pull(screen(other).findViewById(R.id.swipeToRefesh), true);
        waitFor("older", () -> count(rv) == 23);
        assertEquals("[m1, me:m2, m3, me:m4]", messages(rv).subList(0, 4).toString());
        other.onBackPressed();
        settle();
    }

    /**
     * Rows, each a name and a number, that the `Contacts` provider returns; `invite` refills it
     * for each test.
     */
    static final List<String[]> contacts = new ArrayList<>();

    /** The phone's contacts: a name and a number per phone row. */
    public static class Contacts extends Gallery {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the URI, projection and selection, and returns every stored row under the
            // display name and number columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            for (String[] c : contacts) cursor.addRow(c);
            return cursor;
        }
    }

    /** Opens the invite screen from the tab and grants the contacts permission it asks for. */
    private static RecyclerView invite(Activity home, String... nameNumber) {
        // Pairs are read two at a time, as in `edit`, so an odd count of arguments throws.
        contacts.clear();
        for (int i = 0; i < nameNumber.length; i += 2) contacts.add(new String[]{nameNumber[i], nameNumber[i + 1]});
        // Registers the provider under the contacts authority, so the app's contact query reaches
        // `Contacts`.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        click(home, R.id.ivInvite);
        assertTrue(fragment(home) instanceof InviteFriendFragment);
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_CONTACTS, asked[0]);
        shadowOf(app()).grantPermissions(asked);
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED for every
        // permission; the request code is passed as 23.
        home.onRequestPermissionsResult(23, asked, new int[asked.length]);
        RecyclerView rv = list(home, R.id.recyclerView);
        // One row per contact pair, for example two rows for Bob and Cy.
        waitFor("contacts", () -> count(rv) == nameNumber.length / 2);
        return rv;
    }

    @Test
    public void inviteFromPopularMarksContactsWhoUseTheAppAndSharesTheLink() throws Exception {
        signIn("Ann");
        String bob = user("Bob");
        edit(bob, "phone_number", "5551234567");
        Activity home = tab(R.id.tabPopular);
        RecyclerView rv = invite(home, "Bob", "(555) 123-4567", "Cy", "555-987");
        // the first answer (before the contacts were read) lists them unmarked
        waitFor("Bob marked", () -> "USES PLEDGR".equals(text(row(rv, 0), R.id.tvUser)));
        assertEquals("", text(row(rv, 1), R.id.tvUser));
        tap(rv, 1);
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.ivCheck).getVisibility());
        tap(rv, 0);
        // Bob's row, already marked as a user, shows no check mark after a tap.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.ivCheck).getVisibility());
        click(home, R.id.tvInvite);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.elbedex.pledgr&hl=en", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void inviteFromHomeListsContactsWhenNoneUsesTheApp() throws Exception {
        signIn("Ann");
        Activity home = startApp();
        RecyclerView rv = invite(home, "Dan", "+1 (555) 000-1111");
        assertEquals("Dan", text(row(rv, 0), R.id.tvContactName));
        assertEquals("", text(row(rv, 0), R.id.tvUser));
    }

    @Test
    public void inviteOfflineSaysSoAndLeavesTheScreenFree() throws Exception {
        signIn("Ann");
        Activity home = startApp();
        // With no active network, the invite click must neither leave a dialog showing nor open
        // the screen, only show the connection message.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(home, R.id.ivInvite);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please check your internet connection", snack(home));
    }

    @Test
    public void facebookInviteShowsTheAppLinkAndPreview() throws Exception {
        signIn("Ann");
        Activity home = tab(R.id.tabPopular);
        click(home, R.id.ivFacebook);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message is two string resources joined by a newline.
        assertEquals(home.getString(R.string.fbAppLinkURL) + "\n" + home.getString(R.string.appLogo), shadowOf(d).getMessage().toString());
    }
}
