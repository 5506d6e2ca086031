/*
 * Robolectric tests drive the pledge screens through their views while a BackendServer answers the
 * app's REST calls, and they check both the screens and what the server stored. Each test signs a
 * user in and seeds data, either straight into the server (addUser, addFeed, follow, setDown) or
 * through RestClient requests such as post and achieve. It then starts the app, so the app's first
 * fetch sees that data. Helpers such as home, row, item and pull scroll lists and wait for
 * asynchronous loads before any view is read. Server-side results are checked through RestClient,
 * fetch or the list of calls the server recorded.
 */
package com.elbedex.pledgr;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.elbedex.pledgr.activities.AddPostActivity;
import com.elbedex.pledgr.activities.GeneralActivity;
import com.elbedex.pledgr.activities.ParticularFeed;
import com.elbedex.pledgr.activities.PendingActivity;
import com.elbedex.pledgr.activities.ShowFeedActivity;
import com.elbedex.pledgr.fragments.FeedDetailFragment;
import com.elbedex.pledgr.fragments.FragmentReport;
import com.elbedex.pledgr.fragments.HomeTabFragment;
import com.elbedex.pledgr.fragments.LikesFragment;
import com.elbedex.pledgr.fragments.PlayVideoFragment;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.api.WebConstants;
import com.elbedex.pledgr.webservices.pojos.PojoFeeds;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pledges and the home feed: posting, browsing, claps, detail, comments, replies, clappers, share, report, video, stickers. */
public class FeedTest extends PledgrTestBase {

    /**
     * Toast text shown in AddPostActivity when a deadline is under an hour away; it is compared
     * with equals, so it must match the app's string character for character.
     */
    static final String REFUSED = "Achievement Date must be more than 1 hour in order to post.";

    /**
     * Adds a user with the given first name, the last name Ray, and a unique username and email
     * built from the lowercased first name, then returns the server's id. assertClappers relies on
     * that last name, as in "Ann Ray".
     */
    private static String other(String first) {
        return server.addUser(first, "Ray", unique(first.toLowerCase()), unique(first.toLowerCase()) + "@example.com", "pw");
    }

    private static RequestBody part(String s) {
        return RestClient.StringToRequestBody(s);
    }

    /**
     * File parts are typed application/octet-stream whether they hold PNG bytes or the short text
     * sent as video content.
     */
    private static RequestBody part(byte[] data) {
        return RequestBody.create(MediaType.parse("application/octet-stream"), data);
    }

    /** Posts a pledge through post_feeds.php, a video with its thumbnail when asked, and returns its id. */
    private static String post(String user, String title, String time, String orientation, boolean video) throws Exception {
        // Builds the multipart map that apiPostFeed sends; the orientation is passed through as
        // given, "0" or "1" in these tests.
        HashMap<String, RequestBody> m = new HashMap<>();
        m.put("user_id", part(user));
        m.put("feed_title", part(title));
        m.put("time", part(time));
        m.put("feed_orientation", part(orientation));
        // The key closes the quoted part name and adds a filename, so the part header names
        // feed_image with filename clip.mp4 or pic.png and the server sees a file upload. A
        // video's content is the text "video of <title>", which the video test later fetches back.
        m.put("feed_image\"; filename=\"" + (video ? "clip.mp4" : "pic.png"), part(video ? ("video of " + title).getBytes() : BackendServer.PNG));
        // Only a video gets a separate thumbnail part, and that part is a PNG.
        if (video) m.put("thumbnail_image\"; filename=\"thumb.png", part(BackendServer.PNG));
        // Fails the test at once if the server refused the post, before the id lookup below could
        // pick up an older pledge.
        assertEquals(Integer.valueOf(1), RestClient.get().apiPostFeed(m).execute().body().getSuccess());
        // Takes the first entry of the user's feeds fetched with "1" and "0", so it relies on the
        // newest pledge being listed first.
        return RestClient.get().apiGetFeeds(user, "1", "0").execute().body().getData().get(0).getFeedId();
    }

    private static Activity home() {
        // Starts the app and waits until the home list has at least one row, so a user with
        // nothing visible in the feed would never satisfy the wait.
        Activity home = startApp();
        waitFor("feed", () -> rows(home) > 0);
        return home;
    }

    private static int rows(Activity home) {
        // Counts adapter items rather than laid-out views, so rows off screen are included.
        return count(fragment(home).getView(), R.id.recyclerPosts);
    }

    private static View row(Activity home, int pos) {
        return item(fragment(home).getView(), R.id.recyclerPosts, pos);
    }

    /** A pull at an edge of a SwipyRefreshLayout, as the user's drag ends it. */
    private static void pull(View swipy, SwipyRefreshLayoutDirection direction) throws Exception {
        // Reflection reaches the listener the fragment registered in the layout's private
        // mListener field. Calling onRefresh directly skips the drag gesture, and settle lets the
        // fetch it starts finish before the caller checks the list.
        Field f = SwipyRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) f.get(swipy)).onRefresh(direction);
        settle();
    }

    private static int claps(String feed) throws Exception {
        // Counts clappers as the server reports them through the likes endpoint, independent of
        // what any screen shows.
        return RestClient.get().apiGetLikes(feed).execute().body().getData().size();
    }

    private static void clap(String user, String feed) throws Exception {
        // The response is not checked, so a failed clap would only show up in later assertions.
        RestClient.get().apiPostLike(user, feed).execute();
    }

    private static String comment(String user, String feed, String text) throws Exception {
        // Returns the new comment's id from the response, which reply calls need as their parent.
        return RestClient.get().apiPostComment(user, feed, text).execute().body().getData().getCommentId();
    }

    private static int background(View v) {
        // Returns the drawable resource the background was created from. Tests compare it with the
        // orange and grey button drawables to tell clapped from not clapped.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** The item of a list at the given position, scrolled into view. */
    private static View item(View screen, int list, int pos) {
        // RecyclerView only binds holders near the visible area, so the list is scrolled first and
        // idled 50 ms for layout. An unbound position makes findViewHolderForAdapterPosition
        // return null, and the line below then throws.
        RecyclerView rv = (RecyclerView) screen.findViewById(list);
        rv.scrollToPosition(pos);
        idleFor(50);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static int count(View screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /** Marks a pledge achieved through add_new_achieved.php with an image, or a video and its thumbnail. */
    private static void achieve(String user, String feed, boolean video) throws Exception {
        // Uses the same filename trick as post, with "1"-suffixed keys for the achievement's
        // media; a video again gets a PNG thumbnail, under thumbnail_image1.
        HashMap<String, RequestBody> m = new HashMap<>();
        m.put("user_id", part(user));
        m.put("feed_id", part(feed));
        m.put("feed_image1\"; filename=\"" + (video ? "done.mp4" : "done.png"), part(video ? "proof".getBytes() : BackendServer.PNG));
        if (video) m.put("thumbnail_image1\"; filename=\"done.png", part(BackendServer.PNG));
        assertEquals(Integer.valueOf(1), RestClient.get().apiNewAchieve(m).execute().body().getSuccess());
    }

    private static String fetch(String url) throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token; an empty body makes next() throw NoSuchElementException.
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The intent that DownloadImagesTask shares, from the chooser the activity started. */
    private static Intent shared(Activity activity) {
        // Each check peeks at the next started intent and consumes it if it is not a chooser.
        // Intents started earlier, such as the permission request, are skipped until the chooser
        // arrives, and the chooser itself stays queued.
        waitFor("share", () -> {
            Intent i = shadowOf(activity).peekNextStartedActivity();
            if (i != null && !Intent.ACTION_CHOOSER.equals(i.getAction())) shadowOf(activity).getNextStartedActivity();
            return i != null && Intent.ACTION_CHOOSER.equals(i.getAction());
        });
        // Consumes the chooser and unwraps EXTRA_INTENT, the share intent carrying the text, type
        // and stream that the tests check.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Answers the storage permission that the share asked for with the given code, as the system does. */
    private static void grantShare(Activity home, int code) {
        // Checks that the pending request asked for read access with the expected code: 2 from a
        // row and 23 from the detail in the share test.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertEquals(code, asked.requestCode);
        // Intents started before the permission request, such as earlier picks, are consumed until
        // the request intent is found; if none was started, the loop reaches null and throws.
        Intent request = shadowOf(home).getNextStartedActivity();
        while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.getAction())) request = shadowOf(home).getNextStartedActivity();
        // Returning the names with a granted result through receiveResult lets the activity run
        // its permission callback, so the share continues.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    private static void assertClappers(Activity likes, String... names) {
        // The clapper list must open in GeneralActivity hosting LikesFragment, whichever screen it
        // was opened from.
        assertTrue(likes instanceof GeneralActivity);
        assertTrue(fragment(likes) instanceof LikesFragment);
        View l = fragment(likes).getView();
        // Waits for the exact count, so extra or missing clappers fail here rather than in the
        // name check.
        waitFor("clappers", () -> count(l, R.id.recyclerLikes) == names.length);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < names.length; i++) shown.add(text(item(l, R.id.recyclerLikes, i), R.id.tvName));
        // Server order is not asserted, so the shown names are sorted and callers must pass the
        // expected names already in sorted order.
        Collections.sort(shown);
        assertEquals(Arrays.asList(names), shown);
    }

    /** Picks a deadline in AddPostActivity's date and then time dialogs; returns the deadline shown. */
    private static String deadline(Activity add, Calendar day, int hour, int minute) {
        // Opens the date dialog from btnTime. A date the app accepts is followed by a time dialog,
        // while a refused one leaves no TimePickerDialog on top, so the time step is skipped.
        click(add.findViewById(R.id.btnTime));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        pressButton(DialogInterface.BUTTON_POSITIVE);
        if (ShadowDialog.getLatestDialog() instanceof TimePickerDialog) {
            ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
            pressButton(DialogInterface.BUTTON_POSITIVE);
        }
        // tvTime is empty after a refused date or time; for tomorrow at 14:05 it reads
        // day-month-year followed by 2:05 PM, as the first test checks.
        return text(add.getWindow().getDecorView(), R.id.tvTime);
    }

    private static Activity addPost(Activity home) {
        // The add button is reached through the profile tab, and the activity returned by next
        // must be AddPostActivity.
        click(home.findViewById(R.id.tabProfile));
        click(home, R.id.btnAddPost);
        Activity add = next(home);
        assertTrue(add instanceof AddPostActivity);
        return add;
    }

    @Test
    public void aPledgeIsCheckedThenPostedFromTheProfileTab() throws Exception {
        // Validation runs title, then deadline, then image, and each missing piece gets its own
        // snackbar in that order.
        String me = signIn("Pat");
        Activity add = addPost(startApp());
        click(add.findViewById(R.id.btnDone));
        assertEquals("Please add a title to your post", snack(add));
        ((TextView) add.findViewById(R.id.edTitle)).setText("  Run a marathon ");
        // The padded title passes the check, and the pending screen later shows it trimmed.
        click(add.findViewById(R.id.btnDone));
        assertEquals("Please set time to archieve your post", snack(add));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        String shown = deadline(add, day, 14, 5);
        // The deadline is shown in day-month-year order with a 12-hour clock, so 14:05 appears as
        // 2:05 PM.
        assertEquals(String.format("%1$td-%1$tm-%1$tY 2:05 PM", day), shown);
        click(add.findViewById(R.id.btnDone));
        assertEquals("Please add image to your post ", snack(add));

        click(add.findViewById(R.id.imgProfile));
        // Denying the permission must leave the same dialog on top, so no chooser opens; only
        // after the grant does item 2 lead to a gallery pick.
        Dialog times = ShadowDialog.getLatestDialog();
        answerPermissions(add, PackageManager.PERMISSION_DENIED);
        assertSame(times, ShadowDialog.getLatestDialog());
        answerPermissions(add, PackageManager.PERMISSION_GRANTED);
        chooseItem(2);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Counts earlier post_feeds.php calls so the test can show that the refused video adds
        // none.
        int posts = Collections.frequency(server.calls(), "post_feeds.php");
        // The picked video's size is above the app's video limit, so it is rejected with a toast,
        // and pressing done afterwards must not post anything.
        Intent big = galleryPick("content://media/external/video/media/6", "big.mp4", 10100001);
        NotificationsTest.video("big.mp4");
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, big);
        assertEquals("Video size should be less than 10 Mb", toast());
        click(add.findViewById(R.id.btnDone));
        settle();
        assertEquals(posts, Collections.frequency(server.calls(), "post_feeds.php"));
        click(add.findViewById(R.id.imgProfile));
        answerPermissions(add, PackageManager.PERMISSION_GRANTED);
        chooseItem(2);
        pick = shadowOf(add).getNextStartedActivityForResult().intent;
        // A small PNG is accepted, and the wait confirms it reached imgProfile before posting.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, galleryPick("content://media/external/images/media/5", "goal.png", 300));
        waitFor("the picked photo", () -> hasPicture(add.getWindow().getDecorView(), R.id.imgProfile));
        // These clicks set orientation and reminder. Toggling switch3 twice leaves it as it
        // started, and the saved row must read orientation 0 and reminder 4.
        click(add.findViewById(R.id.ivLandScape));
        click(add.findViewById(R.id.switch2));
        click(add.findViewById(R.id.switch3));
        click(add.findViewById(R.id.switch3));
        settle();
        while (shadowOf(add).getNextStartedActivity() != null) ; // the pick and the permission request
        click(add.findViewById(R.id.btnDone));
        // Started intents were drained just before, so the next one can only be the screen opened
        // after a successful post.
        waitFor("posted", () -> shadowOf(add).peekNextStartedActivity() != null);
        Activity pending = next(add);
        assertTrue(pending instanceof PendingActivity);
        // The pending screen repeats the username, the trimmed title, the deadline in two views
        // and the picked picture, while AddPostActivity finishes.
        assertTrue(text(pending, R.id.tvName).startsWith("pat"));
        assertEquals("Run a marathon", text(pending, R.id.tvTitle));
        assertEquals(shown, text(pending, R.id.tvTime));
        assertEquals(shown, text(pending, R.id.tv2));
        assertNotNull(((BitmapDrawable) ((ImageView) pending.findViewById(R.id.imgPosts)).getDrawable()).getBitmap());
        assertTrue(add.isFinishing());

        // The server copy stores the deadline as 24-hour time with seconds, so 2:05 PM becomes
        // 14:05:00. It stores the image under a file name starting PLED_DB_IMAGE_ rather than the
        // picked name.
        String saved = fetch(WebConstants.ACTION_BASE_URL + "get_feeds.php?limit=1&user_id=" + me);
        assertTrue(saved, saved.contains("\"feed_title\":\"Run a marathon\""));
        assertTrue(saved, saved.contains(String.format("\"time\":\"%1$tY-%1$tm-%1$td 14:05:00\"", day)));
        assertTrue(saved, saved.contains("\"feed_orientation\":\"0\"") && saved.contains("\"reminder\":\"4\""));
        assertTrue(saved, saved.contains("\"feed_image\":\"PLED_DB_IMAGE_"));
    }

    @Test
    public void aPledgeTheServerRefusesShowsItsMessageAndStays() throws Exception {
        String me = signIn("Ike");
        Activity add = addPost(startApp());
        ((TextView) add.findViewById(R.id.edTitle)).setText("Swim a mile");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        deadline(add, day, 9, 0);
        // Granting camera and storage up front lets the image chooser open without any permission
        // answer.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(add.findViewById(R.id.imgProfile));
        chooseItem(2);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, galleryPick("content://media/external/images/media/9", "swim.png", 300));
        // Deleting the account after the form is filled makes the server answer the post with
        // "User not found", which the app shows as a toast while the activity stays open.
        fetch(WebConstants.ACTION_BASE_URL + "delete_account.php?user_id=" + me);
        click(add.findViewById(R.id.btnDone));
        waitFor("the refusal", () -> "User not found".equals(toast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void aDeadlineLessThanAnHourAwayIsRefused() throws Exception {
        signIn("Quin");
        Activity add = addPost(startApp());
        Calendar now = Calendar.getInstance();
        Calendar lastYear = (Calendar) now.clone();
        lastYear.add(Calendar.YEAR, -1);
        // A date a year back is refused at once: tvTime stays empty and the REFUSED toast appears.
        assertEquals("", deadline(add, lastYear, 12, 0));
        assertEquals(REFUSED, toast());
        // Yesterday is only tried when today is not the first of the month, and it must also leave
        // tvTime empty.
        if (now.get(Calendar.DAY_OF_MONTH) > 1) {
            Calendar yesterday = (Calendar) now.clone();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            assertEquals("", deadline(add, yesterday, 12, 0));
        }
        // Today at the current hour and minute 59 is at most 59 minutes ahead (for instance 10:59
        // when it is 10:20), so it is refused too.
        assertEquals("", deadline(add, now, now.get(Calendar.HOUR_OF_DAY), 59));
        assertEquals(REFUSED, toast());
        Calendar nextMonth = (Calendar) now.clone();
        nextMonth.add(Calendar.MONTH, 1);
        // Midnight a month ahead is more than an hour away, so tvTime is filled.
        assertFalse(deadline(add, nextMonth, 0, 0).isEmpty());
    }

    @Test
    public void theHomeFeedShowsOwnAndFollowedPledgesNewestFirst() throws Exception {
        String me = signIn("Rae");
        String bob = other("Bob"), eve = other("Eve");
        // Rae follows Bob but not Eve, so Eve's pledge must not reach the home feed.
        server.follow(me, bob);
        server.addFeed(bob, "read ten books", "2027-01-02 10:30:00");
        server.addFeed(eve, "not followed", "2027-01-02 10:30:00");
        server.addFeed(me, "learn to swim", "2027-03-04 18:05:00");
        Activity home = home();
        // Two rows appear, Rae's own and Bob's, with the one added last listed first.
        assertEquals(2, rows(home));
        View first = row(home, 0);
        // Titles are shown with a capital first letter, and a stored time of 18:05:00 is shown as
        // 6:05 PM after a short month name.
        assertEquals("Learn to swim", text(first, R.id.tvTitle));
        assertEquals("Mar 04, 2027 at 6:05 PM", text(first, R.id.tvTime));
        assertTrue(text(first, R.id.tvName).startsWith("rae"));
        waitFor("the picture", () -> hasPicture(row(home, 0), R.id.imgPosts));
        View second = row(home, 1);
        assertEquals("Read ten books", text(second, R.id.tvTitle));
        assertTrue(text(second, R.id.tvName).startsWith("bob"));
        // With only two rows, a pull at the bottom must not call the server at all.
        int calls = server.calls().size();
        pull(fragment(home).getView().findViewById(R.id.swipeToRefesh), SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals(calls, server.calls().size());
    }

    @Test
    public void aPullAtTheBottomAddsTheNextPageAfterTheEarlierOnes() throws Exception {
        String me = signIn("Sam");
        String bob = other("Bob");
        server.follow(me, bob);
        // Bob has 23 pledges, all with the same deadline, so only the order of adding decides
        // their order.
        for (int i = 1; i <= 23; i++) server.addFeed(bob, "goal " + i, "2027-01-02 10:30:00");
        Activity home = home();
        // The first page holds 20, and the bottom pull adds the last 3 below them, giving Goal 23
        // down to Goal 1.
        assertEquals(20, rows(home));
        View swipy = fragment(home).getView().findViewById(R.id.swipeToRefesh);
        pull(swipy, SwipyRefreshLayoutDirection.BOTTOM);
        waitFor("next page", () -> rows(home) == 23);
        for (int i = 0; i < 23; i++) assertEquals("Goal " + (23 - i), text(row(home, i), R.id.tvTitle));
        // past the last page the server answers an empty page: the feed stays as it is
        pull(swipy, SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals(View.GONE, fragment(home).getView().findViewById(R.id.relEmpty).getVisibility());
        assertEquals(23, rows(home));
        // Coming back reloads only the first page, and a later top pull likewise replaces the 23
        // rows with the first 20.
        leaveAndComeBack(home);
        waitFor("first page", () -> rows(home) == 20);
        pull(swipy, SwipyRefreshLayoutDirection.BOTTOM);
        waitFor("next page", () -> rows(home) == 23);
        pull(swipy, SwipyRefreshLayoutDirection.TOP);
        waitFor("first page", () -> rows(home) == 20);
    }

    @Test
    public void aClapFromTheRowOrADoubleTapOnThePictureFollowsTheServer() throws Exception {
        String me = signIn("Ted");
        String id = server.addFeed(me, "climb a hill", "2027-01-02 10:30:00");
        Activity home = home();
        // A click on relativeLikes toggles the clap: the count goes from 0 to 1 with an orange
        // background, then back to 0 with grey, each step matched by the server's likes count.
        click(row(home, 0).findViewById(R.id.relativeLikes));
        waitFor("clap", () -> text(row(home, 0), R.id.tvClaps).equals("1"));
        assertEquals(R.drawable.custom_background_btn_orange, background(row(home, 0).findViewById(R.id.relativeLikes)));
        assertEquals(1, claps(id));
        click(row(home, 0).findViewById(R.id.relativeLikes));
        waitFor("clap taken back", () -> text(row(home, 0), R.id.tvClaps).equals("0"));
        assertEquals(R.drawable.custom_background_btn_grey, background(row(home, 0).findViewById(R.id.relativeLikes)));
        assertEquals(0, claps(id));

        // Two quick clicks on the picture count as a double tap. idleFor(300) lets any delayed
        // single-tap handling run, and the result must be a clap while the detail screen stays
        // closed.
        View picture = row(home, 0).findViewById(R.id.imgPosts);
        picture.performClick();
        picture.performClick();
        idleFor(300);
        settle();
        assertEquals(1, claps(id));
        assertFalse(fragment(home) instanceof FeedDetailFragment);
        waitFor("clapped", () -> text(row(home, 0), R.id.tvClaps).equals("1"));
        assertEquals(R.drawable.custom_background_btn_orange, background(row(home, 0).findViewById(R.id.relativeLikes)));
    }

    @Test
    public void theDetailShowsThePledgeItsCommentsAndItsClappers() throws Exception {
        String me = signIn("Uma");
        String bob = other("Bob"), cy = other("Cy"), di = other("Di");
        server.follow(me, bob);
        String id = server.addFeed(bob, "paint a wall", "2027-05-06 09:07:00");
        // Two comments from different users, in posting order, which the detail list keeps.
        comment(cy, id, "go for it");
        comment(di, id, "you can");
        Activity home = home();
        tap(row(home, 0).findViewById(R.id.imgPosts));
        assertTrue(fragment(home) instanceof FeedDetailFragment);
        View d = fragment(home).getView();
        waitFor("comments", () -> count(d, R.id.recyclerComments) == 2);
        assertEquals("Paint a wall", text(d, R.id.tvTitle));
        assertTrue(text(d, R.id.tvName).startsWith("bob"));
        // tvTime shows today's date in a US-locale day, short month and year format, because the
        // pledge was just added; tvTime1 shows the deadline with a 12-hour clock.
        assertEquals(String.format(Locale.US, "%1$td %1$tb,%1$tY", Calendar.getInstance()), text(d, R.id.tvTime));
        assertEquals("May 06,2027 at 9:07 AM", text(d, R.id.tvTime1));
        // A pledge that is not achieved carries the pending sticker.
        assertEquals(R.drawable.ic_pending, sticker(d));
        assertEquals("go for it", text(item(d, R.id.recyclerComments, 0), R.id.tvComment));
        assertEquals("you can", text(item(d, R.id.recyclerComments, 1), R.id.tvComment));
        assertEquals("Be the first one to clap", text(d, R.id.tvClapped));

        // Three claps added on the server while the detail is open appear only after the bottom
        // pull reloads it: two pictures in imgLike and imgLike1, and "+1" for the third.
        clap(cy, id);
        clap(di, id);
        clap(bob, id);
        pull(d.findViewById(R.id.swipeToRefesh), SwipyRefreshLayoutDirection.BOTTOM);
        waitFor("clappers", () -> text(d, R.id.tvmoreLikes).equals("+1"));
        assertEquals("clapped for this", text(d, R.id.tvClapped));
        assertEquals(View.VISIBLE, d.findViewById(R.id.imgLike).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.imgLike1).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.tvmoreLikes).getVisibility());
    }

    @Test
    public void aClapFromTheDetailRefreshesItsClapperStrip() throws Exception {
        String me = signIn("Vic");
        String id = server.addFeed(me, "bake bread", "2027-01-02 10:30:00");
        Activity home = home();
        tap(row(home, 0).findViewById(R.id.imgPosts));
        View d = fragment(home).getView();
        // Waiting for the empty-strip text makes sure the detail has loaded before the first
        // click.
        waitFor("strip", () -> text(d, R.id.tvClapped).equals("Be the first one to clap"));
        // btnLike toggles like the row's button, and each change updates the strip label and the
        // first picture.
        click(d.findViewById(R.id.btnLike));
        waitFor("strip", () -> text(d, R.id.tvClapped).equals("clapped for this"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.imgLike).getVisibility());
        assertEquals(1, claps(id));
        click(d.findViewById(R.id.btnLike));
        waitFor("strip", () -> text(d, R.id.tvClapped).equals("Be the first one to clap"));
        assertEquals(View.GONE, d.findViewById(R.id.imgLike).getVisibility());
        // A double tap on the detail picture claps again, leaving one clap on the server.
        View picture = d.findViewById(R.id.imgPosts);
        picture.performClick();
        picture.performClick();
        waitFor("strip", () -> text(d, R.id.tvClapped).equals("clapped for this"));
        assertEquals(1, claps(id));
    }

    @Test
    public void commentsAreReadWrittenAndClapped() throws Exception {
        String me = signIn("Wes");
        String bob = other("Bob");
        String id = server.addFeed(me, "write a song", "2027-01-02 10:30:00");
        comment(bob, id, "first");
        comment(bob, id, "second");
        Activity home = home();
        // btnComments replaces the home tab with the comment list, shown in posting order.
        click(row(home, 0).findViewById(R.id.btnComments));
        waitFor("comments", () -> count(fragment(home).getView(), R.id.recyclerComments) == 2);
        View c = fragment(home).getView();
        assertEquals("first", text(item(c, R.id.recyclerComments, 0), R.id.tvComment));
        assertEquals("second", text(item(c, R.id.recyclerComments, 1), R.id.tvComment));
        // An empty send is refused with a toast. A written comment is appended last, the field is
        // cleared, and the server then holds three comments.
        click(c.findViewById(R.id.btnSend));
        assertEquals("Please write Something", toast());
        ((TextView) c.findViewById(R.id.edComment)).setText("well done");
        click(c.findViewById(R.id.btnSend));
        waitFor("sent", () -> count(c, R.id.recyclerComments) == 3);
        assertEquals("well done", text(item(c, R.id.recyclerComments, 2), R.id.tvComment));
        assertEquals("", text(c, R.id.edComment));
        assertEquals(3, RestClient.get().apiGetComments(me, id).execute().body().getData().size());

        // Clapping a comment toggles its own tvClaps count, from 0 to 1 and back.
        click(item(c, R.id.recyclerComments, 0).findViewById(R.id.relativeLikes));
        waitFor("clapped", () -> text(item(c, R.id.recyclerComments, 0), R.id.tvClaps).equals("1"));
        click(item(c, R.id.recyclerComments, 0).findViewById(R.id.relativeLikes));
        waitFor("taken back", () -> text(item(c, R.id.recyclerComments, 0), R.id.tvClaps).equals("0"));
    }

    @Test
    public void repliesAreReadPagedAndWritten() throws Exception {
        String me = signIn("Xan");
        String bob = other("Bob");
        String id = server.addFeed(me, "plant a tree", "2027-01-02 10:30:00");
        String c = comment(bob, id, "where?");
        // There are 17 replies to one comment, so the list label reads "17 Replies " with its
        // trailing space.
        for (int i = 1; i <= 17; i++) RestClient.get().apiSendReply(bob, id, c, "reply " + i).execute();
        Activity home = home();
        click(row(home, 0).findViewById(R.id.btnComments));
        waitFor("comments", () -> count(fragment(home).getView(), R.id.recyclerComments) == 1);
        View reply = item(fragment(home).getView(), R.id.recyclerComments, 0).findViewById(R.id.tvReply);
        assertEquals("17 Replies ", ((TextView) reply).getText().toString());
        click(reply);
        View r = fragment(home).getView();
        // The reply screen shows the newest 15, reply 3 to reply 17, with the oldest at the top; a
        // top pull then loads the remaining 2 above them.
        waitFor("replies", () -> count(r, R.id.recyclerView) == 15);
        assertEquals("reply 3", text(item(r, R.id.recyclerView, 0), R.id.tvComment));
        assertEquals("reply 17", text(item(r, R.id.recyclerView, 14), R.id.tvComment));
        pull(r.findViewById(R.id.swipeToRefesh), SwipyRefreshLayoutDirection.TOP);
        waitFor("older replies", () -> count(r, R.id.recyclerView) == 17);
        assertEquals("reply 1", text(item(r, R.id.recyclerView, 0), R.id.tvComment));
        ((TextView) r.findViewById(R.id.edComment)).setText(" me too ");
        // A padded reply is sent trimmed and appended at the bottom, and the server's list,
        // fetched with "50" and "0", then holds all 18.
        click(r.findViewById(R.id.ivSend));
        waitFor("sent", () -> count(r, R.id.recyclerView) == 18);
        assertEquals("me too", text(item(r, R.id.recyclerView, 17), R.id.tvComment));
        assertEquals(18, RestClient.get().apiGetReply(c, "50", "0").execute().body().getData().size());
    }

    @Test
    public void theCommentsRepliesShowWhenTheirFetchFails() throws Exception {
        String me = signIn("Xan");
        String id = server.addFeed(me, "plant a tree", "2027-01-02 10:30:00");
        String c = comment(other("Bob"), id, "where?");
        RestClient.get().apiSendReply(me, id, c, "in the park").execute();
        // get_reply.php is down before the app starts, yet the reply screen still lists the single
        // reply, so what it first shows does not come only from that call.
        server.setDown("get_reply.php");
        Activity home = home();
        click(row(home, 0).findViewById(R.id.btnComments));
        waitFor("comments", () -> count(fragment(home).getView(), R.id.recyclerComments) == 1);
        click(item(fragment(home).getView(), R.id.recyclerComments, 0).findViewById(R.id.tvReply));
        settle();
        View r = fragment(home).getView();
        assertEquals(1, count(r, R.id.recyclerView));
        assertEquals("in the park", text(item(r, R.id.recyclerView, 0), R.id.tvComment));
    }

    @Test
    public void theClapperCountOnEachPledgeScreenOpensEveryoneWhoClapped() throws Exception {
        String me = signIn("Yul");
        String a = other("Ann"), b = other("Ben"), c = other("Cat");
        String id = server.addFeed(me, "run daily", "2027-01-02 10:30:00");
        // Three clappers give two pictures and "+1" on each screen that shows the strip, and
        // clicking "+1" must list all three.
        clap(a, id);
        clap(b, id);
        clap(c, id);
        Activity home = home();
        tap(row(home, 0).findViewById(R.id.imgPosts));
        View d = fragment(home).getView();
        waitFor("+1", () -> text(d, R.id.tvmoreLikes).equals("+1"));
        click(d.findViewById(R.id.tvmoreLikes));
        assertClappers(next(home), "Ann Ray", "Ben Ray", "Cat Ray");

        home.onBackPressed();
        // The wait for more than one item and the use of position 1 skip the profile list's first
        // item; opening the pledge there starts ShowFeedActivity.
        click(home.findViewById(R.id.tabProfile));
        waitFor("my pledge", () -> count(fragment(home).getView(), R.id.recyclerProfile) > 1);
        View cell = item(fragment(home).getView(), R.id.recyclerProfile, 1);
        waitFor("my pledge's picture", () -> hasPicture(cell, R.id.imgPosts));
        click(cell.findViewById(R.id.imgPosts));
        Activity show = next(home);
        assertTrue(show instanceof ShowFeedActivity);
        waitFor("+1", () -> text(show, R.id.tvmoreLikes).equals("+1"));
        click(show.findViewById(R.id.tvmoreLikes));
        assertClappers(next(show), "Ann Ray", "Ben Ray", "Cat Ray");

        // Three notifications are expected, matching the three claps. The first one's feed area
        // opens ParticularFeed, which must list the same three clappers.
        click(home.findViewById(R.id.tabNotification));
        View n = fragment(home).getView();
        waitFor("notifications", () -> count(n, R.id.recyclerNotifications) == 3);
        click(item(n, R.id.recyclerNotifications, 0).findViewById(R.id.relativeFeed));
        Activity particular = next(home);
        assertTrue(particular instanceof ParticularFeed);
        waitFor("+1", () -> text(particular, R.id.tvmoreLikes).equals("+1"));
        click(particular.findViewById(R.id.tvmoreLikes));
        assertClappers(next(particular), "Ann Ray", "Ben Ray", "Cat Ray");
    }

    @Test
    public void aPledgeIsSharedWithItsPictureFromItsRowAndItsDetail() throws Exception {
        String me = signIn("Zed");
        server.addFeed(me, "swim a mile", "2027-08-09 07:45:00");
        Activity home = home();
        // btnShare first shows a dialog whose positive button shares and whose negative button
        // reports, as the report test uses.
        click(row(home, 0).findViewById(R.id.btnShare));
        pressButton(DialogInterface.BUTTON_POSITIVE);
        // The row asks for storage with request code 2, and the shared text writes the deadline
        // with a space after the day and a 24-hour time, 07:45.
        grantShare(home, 2);
        Intent share = shared(home);
        assertEquals("Goal: swim a mile\nAchivement Date: Aug 09, 2027 at 07:45 \n ...via Pledgr", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", share.getType());
        // The stream Uri's path must name a non-empty file, so the picture was saved before the
        // chooser opened.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        tap(row(home, 0).findViewById(R.id.imgPosts));
        click(fragment(home).getView().findViewById(R.id.btnShare));
        pressButton(DialogInterface.BUTTON_POSITIVE);
        // From the detail, the code is 23 and the date has no space after the comma.
        grantShare(home, 23);
        share = shared(home);
        assertEquals("Goal: swim a mile\nAchivement Date: Aug 09,2027 at 07:45 \n ...via Pledgr", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void aRowSharesItsOwnDeadlineNotThatOfTheLastRowBound() throws Exception {
        String me = signIn("Abe");
        server.addFeed(me, "walk", "2027-02-03 08:00:00");
        server.addFeed(me, "talk", "2027-11-12 21:30:00");
        Activity home = home();
        // Binding row 1 first makes it the last row bound, so the share from row 0 must still use
        // row 0's own deadline, the one for talk.
        row(home, 1);
        click(row(home, 0).findViewById(R.id.btnShare));
        pressButton(DialogInterface.BUTTON_POSITIVE);
        grantShare(home, 2);
        assertEquals("Goal: talk\nAchivement Date: Nov 12, 2027 at 21:30 \n ...via Pledgr", shared(home).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPledgeIsReportedOnlyWithAReason() throws Exception {
        String me = signIn("Ada");
        server.addFeed(me, "stop smoking", "2027-01-02 10:30:00");
        Activity home = home();
        click(row(home, 0).findViewById(R.id.btnShare));
        // The negative button of the share dialog opens FragmentReport.
        pressButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(fragment(home) instanceof FragmentReport);
        View r = fragment(home).getView();
        ((TextView) r.findViewById(R.id.edReason)).setText("   ");
        // A blank reason sets an error on the field and sends nothing to report.php; a real reason
        // is sent and returns to the home tab with a snackbar.
        click(r.findViewById(R.id.tvSubmit));
        assertEquals("Please enter reason to report ", String.valueOf(((TextView) r.findViewById(R.id.edReason)).getError()));
        assertFalse(server.calls().contains("report.php"));
        ((TextView) r.findViewById(R.id.edReason)).setText("spam");
        click(r.findViewById(R.id.tvSubmit));
        waitFor("report sent", () -> fragment(home) instanceof HomeTabFragment);
        assertEquals("Reported successfully", snack(home));
    }

    @Test
    public void aVideoPlaysItsUploadInTheRowAndFullScreen() throws Exception {
        String me = signIn("Bea");
        post(me, "juggle", "2027-01-02 10:30:00", "0", true);
        Activity home = home();
        View r = row(home, 0);
        // A video pledge shows a play icon. Tapping it swaps relHomeFeed for the inline player,
        // whose URI serves the uploaded bytes.
        assertEquals(View.VISIBLE, r.findViewById(R.id.ivPlayL).getVisibility());
        tap(r.findViewById(R.id.ivPlayL));
        assertEquals(View.VISIBLE, r.findViewById(R.id.relVideo).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.relHomeFeed).getVisibility());
        assertEquals("video of juggle", fetch(shadowOf((VideoView) r.findViewById(R.id.vViewSmall)).getVideoURIString()));
        // The 5 s clip buffers fully and the player keeps reporting 100: one countdown runs, in landscape.
        VideoView small = (VideoView) r.findViewById(R.id.vViewSmall);
        shadowOf(small).setDuration(5000);
        MediaPlayer player = new MediaPlayer();
        shadowOf(small).getOnPreparedListener().onPrepared(player);
        // Buffering is fired through the listener the app registered during onPrepared, read from
        // MediaPlayer's private field.
        Field buffering = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
        buffering.setAccessible(true);
        ((MediaPlayer.OnBufferingUpdateListener) buffering.get(player)).onBufferingUpdate(player, 100);
        // After 3 s the timer text is kept, and a second full-buffer report must leave it
        // unchanged 100 ms later.
        idleFor(3000);
        String left = text(r, R.id.tvTimer);
        ((MediaPlayer.OnBufferingUpdateListener) buffering.get(player)).onBufferingUpdate(player, 100);
        idleFor(100);
        assertEquals(left, text(r, R.id.tvTimer));
        // While playing inline, the activity is held in landscape; completion and ivBack restore
        // the feed view and an unspecified orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
        shadowOf(small).getOnCompletionListener().onCompletion(player);
        click(r.findViewById(R.id.ivBack));
        assertEquals(View.VISIBLE, r.findViewById(R.id.relHomeFeed).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, home.getRequestedOrientation());

        // From the detail, play opens PlayVideoFragment with the same upload, and btnClose returns
        // to FeedDetailFragment.
        tap(r.findViewById(R.id.imgPosts));
        click(fragment(home).getView().findViewById(R.id.ivPlayL));
        assertTrue(fragment(home) instanceof PlayVideoFragment);
        VideoView full = (VideoView) fragment(home).getView().findViewById(R.id.videoView);
        assertEquals("video of juggle", fetch(shadowOf(full).getVideoURIString()));
        click(fragment(home).getView().findViewById(R.id.btnClose));
        assertTrue(fragment(home) instanceof FeedDetailFragment);
    }

    @Test
    public void aProfileCellShowsTheFrameOfItsOwnVideoWhateverFrameComesLast() throws Exception {
        String me = signIn("Ben");
        // Two video pledges are posted and the first is marked failed on the server. Each gets a
        // one-colour frame keyed by its image URL: blue for juggle, red for dance.
        server.setFeedStatus(post(me, "juggle", "2027-01-02 10:30:00", "0", true), "failed");
        post(me, "dance", "2027-01-02 10:30:00", "0", true);
        for (PojoFeeds f : RestClient.get().apiGetMyFeeds(me, me, "15", "0").execute().body().getFeeds()) {
            Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            frame.eraseColor(f.getFeedTitle().equals("juggle") ? Color.BLUE : Color.RED);
            ShadowMediaMetadataRetriever.addFrame(WebConstants.IMAGE_BASE_URL + f.getFeedImage(), 1, frame);
        }
        List<Runnable> frames = new ArrayList<>();
        // AsyncTasks go into frames instead of running, so the test decides when, and in what
        // order, frame loads finish.
        ShadowPausedAsyncTask.overrideExecutor(frames::add);
        Activity home = startApp();
        click(home.findViewById(R.id.tabProfile));
        View p = fragment(home).getView();
        waitFor("my pledges", () -> count(p, R.id.recyclerProfile) == 3);
        // Clicking ivFailed on the first item drops the list from three items to two while frame
        // loads are still pending.
        click(item(p, R.id.recyclerProfile, 0).findViewById(R.id.ivFailed));
        assertEquals(2, count(p, R.id.recyclerProfile));
        // Pending loads run newest first, so a load queued for a different cell finishes last; the
        // cell at position 1 must still end with the blue juggle frame.
        for (int i = frames.size() - 1; i >= 0; i--) frames.get(i).run();
        settle();
        ImageView cell = (ImageView) item(p, R.id.recyclerProfile, 1).findViewById(R.id.ivBitmapL);
        assertEquals(Color.BLUE, ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void stickersFollowTheStatusAndAnAchievedPortraitVideoShowsItsThumbnail() throws Exception {
        String me = signIn("Cal");
        String bob = other("Bob");
        server.follow(me, bob);
        // Both of Bob's pledges are achieved, the second with a portrait video ("1") whose
        // thumbnail comes from the thumbnail_image1 part.
        achieve(bob, post(bob, "old goal", "2027-01-02 10:30:00", "0", false), false);
        achieve(bob, post(bob, "video goal", "2027-01-02 10:30:00", "1", true), true);
        Activity home = home();
        View first = row(home, 0);
        assertEquals(R.drawable.ic_achieved, sticker(first));
        // The shown thumbnail is checked through the image controller's text, which must contain
        // the uploads path followed by the server's thumbnail name.
        String thumb = RestClient.get().apiGetFeeds(bob, "1", "0").execute().body().getData().get(0).getThumbnailImage1();
        String shown = ((SimpleDraweeView) first.findViewById(R.id.imgPortAchieved)).getController().toString();
        assertTrue(shown, shown.contains("uploads/" + thumb + "&"));
        assertEquals(R.drawable.ic_achieved, sticker(row(home, 1)));

        // A new portrait image pledge appears only after a top pull; it is listed first with the
        // pending sticker, and its detail shows the same sticker.
        post(bob, "new goal", "2027-01-02 10:30:00", "1", false);
        pull(fragment(home).getView().findViewById(R.id.swipeToRefesh), SwipyRefreshLayoutDirection.TOP);
        waitFor("new pledge", () -> rows(home) == 3);
        assertEquals("New goal", text(row(home, 0), R.id.tvTitle));
        assertEquals(R.drawable.ic_pending, sticker(row(home, 0)));
        click(row(home, 0).findViewById(R.id.imgPortPosts));
        assertEquals(R.drawable.ic_pending, sticker(fragment(home).getView()));
    }
}
