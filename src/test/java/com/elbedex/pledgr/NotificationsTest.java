/*
 * Robolectric tests that drive the home screen's notification tab, the screens a due pledge opens
 * and the proof upload, against the backend that the base class holds in server. Each test signs
 * in a user, seeds users, pledges, follows, claps and comments through server or RestClient,
 * starts the app, then clicks views and waits for the UI. It then checks the result back on the
 * server through feed(). settleScreen stores the ids in me and pledge, which feed() reads.
 * proofScreen continues from its screen, and pickFromGallery feeds a gallery result into the proof
 * screen. server.setDown makes the named endpoints fail for the steps that follow.
 */
package com.elbedex.pledgr;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elbedex.pledgr.activities.AchieveNotificationActivity;
import com.elbedex.pledgr.activities.AchievedActivity;
import com.elbedex.pledgr.activities.DialogAchievedActivity;
import com.elbedex.pledgr.activities.HomeActivity;
import com.elbedex.pledgr.activities.MainActivity;
import com.elbedex.pledgr.activities.ParticularFeed;
import com.elbedex.pledgr.fragments.CommentsFragment;
import com.elbedex.pledgr.fragments.NotificationTabFragment;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoFeeds;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Notifications tab, following back, opening a pledge, settling a due pledge and uploading its proof. */
public class NotificationsTest extends PledgrTestBase {

    /**
     * Due dates for seeded pledges: a PAST pledge is due at once and yields one "about to go live"
     * notification, while a FUTURE one yields none, which is why a test seeding one of each waits
     * for exactly one row.
     */
    private static final String PAST = "2000-01-01 10:00:00", FUTURE = "2099-01-01 10:00:00";
    /**
     * Id of the signed-in user and of the pledge under test, set by each test or by settleScreen
     * and read by feed().
     */
    private String me, pledge;

    /**
     * Scrolls, then forces a measure and layout pass at a fixed 480x800, so the holder at pos is
     * bound even when it lies below the first screen, as rows 15 and 16 do after loading older
     * items; without the pass, findViewHolderForAdapterPosition can return null and the itemView
     * access would throw.
     */
    private static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * True only for VISIBLE, so both INVISIBLE and GONE count as hidden; the id must exist inside
     * v or the lookup throws.
     */
    private static boolean shown(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Opens the Notifications tab of the home screen and waits for the given number of rows. */
    private static RecyclerView notifications(Activity home, int rows) {
        click(home.findViewById(R.id.tabNotification));
        RecyclerView rv = (RecyclerView) screen(home).findViewById(R.id.recyclerNotifications);
        // The count must match exactly, so an extra or a missing row keeps the wait going rather
        // than passing early.
        waitFor("notifications", () -> count(rv) == rows);
        return rv;
    }

    private static Activity started(Activity from) {
        // Screens start only after a server answer arrives, so this polls for a queued start
        // intent before handing over to next().
        waitFor("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    private static String user(String username) {
        return server.addUser("Fay", "Tester", username, username + "@example.com", "pw");
    }

    /** Signs in with one due pledge and opens its "about to go live" notification. */
    private Activity settleScreen(String title) throws Exception {
        me = signIn("Liv");
        // Only this one pledge exists, so the notification list holds exactly one row, the one
        // tapped below.
        pledge = server.addFeed(me, title, PAST);
        Activity home = startApp();
        click(row(notifications(home, 1), 0).findViewById(R.id.relLayout));
        return started(home);
    }

    /** "Yes", then "Now": the proof screen. */
    private static Activity proofScreen(Activity settle) {
        // button2 answers Yes, which must reveal the relAchNow panel before its button4 ("Now")
        // can start the proof screen.
        click(settle, R.id.button2);
        assertTrue(shown(settle.getWindow().getDecorView(), R.id.relAchNow));
        click(settle, R.id.button4);
        Activity proof = started(settle);
        assertTrue(proof instanceof AchievedActivity);
        return proof;
    }

    /** The media store as the video's thumbnail is saved into it. */
    public static class Store extends Gallery {
        /**
         * Fixed location that insert returns for every row, so video() knows in advance where the
         * thumbnail will be written.
         */
        static final String THUMB = "content://media/external/images/media/thumb";

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.parse(THUMB);
        }
    }

    /** A video of the gallery with a frame for its thumbnail, which the media store saves into a file. */
    static void video(String name) throws Exception {
        String video = new File(app().getCacheDir(), name).getAbsolutePath();
        // Metadata for a 320x240 clip lasting 1000 ms; the frame below sits at 500000
        // microseconds, the middle of that clip.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(video, 500000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        File thumb = new File(app().getCacheDir(), "thumb.jpg");
        // Records the thumbnail's content URI against the cache file, then registers an output
        // stream so that writes to THUMB through the content resolver land in thumb.jpg.
        Gallery.paths.put(Store.THUMB, thumb.getAbsolutePath());
        Robolectric.setupContentProvider(Store.class, "media");
        shadowOf(app().getContentResolver()).registerOutputStream(Uri.parse(Store.THUMB), new FileOutputStream(thumb));
    }

    /** Picks a gallery item on the proof screen as a user does: the photo, then "Open Gallery". */
    private static void pickFromGallery(Activity proof, String uri, String name, int bytes) throws Exception {
        // Granting every permission up front means the photo tap opens the chooser directly
        // instead of queuing a permission request ahead of the pick intent.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(proof, R.id.imgProfile);
        chooseItem(2);
        // Consumes the queued intent, so the next started activity seen after this helper is
        // whatever the result leads to.
        Intent pick = shadowOf(proof).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Intent data = galleryPick(uri, name, bytes);
        Robolectric.setupContentProvider(Store.class, "media");
        // Delivers the picked item as an activity result with RESULT_OK; bytes is the size the
        // pick reports, which the size limit test relies on.
        shadowOf(proof).receiveResult(pick, Activity.RESULT_OK, data);
        settle();
    }

    private PojoFeeds feed(String id) throws Exception {
        // Reads the pledge's current state on the server as user me; a failed call has no body and
        // throws here.
        return RestClient.get().apiPArticularFeed(me, id).execute().body().getData();
    }

    /** Waits for the thanks dialog and presses its button. */
    private static void pressThanks() {
        // The dialog appears only after the server answers, so this waits until the latest dialog
        // has its button.
        waitFor("thanks", () -> ShadowDialog.getLatestDialog().findViewById(R.id.button2) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button2));
    }

    @Test
    public void theTabListsNamesTextsAndPicturesAndAPullAtTheBottomLoadsOlderOnes() throws Exception {
        me = signIn("Nia");
        // One follow plus 16 comments make 17 notifications; the first page shows 15 of them and a
        // bottom pull loads the remaining 2.
        String fanName = unique("fay"), fan = user(fanName);
        HashMap<String, RequestBody> pic = new HashMap<>();
        pic.put("user_id", RestClient.StringToRequestBody(fan));
        // The key carries a filename so the multipart part is sent as a file named fay.png under
        // the user_pic field.
        pic.put("user_pic\"; filename=\"fay.png", RequestBody.create(MediaType.parse("image/png"), BackendServer.PNG));
        String fanPic = RestClient.get().apiEditProfile(pic).execute().body().getData().getUser_pic();
        pledge = server.addFeed(me, "Run a marathon", FUTURE);
        server.follow(fan, me);
        for (int i = 0; i < 16; i++) RestClient.get().apiPostComment(fan, pledge, "Go " + i).execute();
        Activity home = startApp();
        RecyclerView rv = notifications(home, 15);

        View first = row(rv, 0);
        assertEquals(fanName, text(first, R.id.tvName));
        assertEquals("commented on your photo", text(first, R.id.tvMessage));
        // The profile picture is requested at 150x150 and the pledge picture at 100x100 by
        // appending size parameters to the stored URL.
        assertTrue(picture(first, R.id.imgProfile), picture(first, R.id.imgProfile).contains(fanPic + "&w=150&h=150"));
        assertTrue(picture(first, R.id.imgFeed), picture(first, R.id.imgFeed).contains(feed(pledge).getFeedImage() + "&w=100&h=100"));
        waitFor("the pictures", () -> hasPicture(row(rv, 0), R.id.imgProfile) && hasPicture(row(rv, 0), R.id.imgFeed));

        SwipyRefreshLayout swipe = (SwipyRefreshLayout) ((View) rv.getParent()).findViewById(R.id.swipeToRefesh);
        // The listener field is private, so it is read by reflection to trigger a bottom refresh
        // without a swipe gesture.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor("older notifications", () -> count(rv) == 17);
        // Rows are newest first: row 15 holds the oldest comment, and row 16 holds the follow,
        // which was created before any comment.
        assertEquals("commented on your photo", text(row(rv, 15), R.id.tvMessage));
        assertEquals("started following you", text(row(rv, 16), R.id.tvMessage));
        leaveAndComeBack(home);
        // Returning reloads only the first page, so the list drops back from 17 rows to 15.
        waitFor("the first page again", () -> count(rv) == 15);
    }

    @Test
    public void aFollowNotificationsButtonFollowsBackAsTheServerAnswers() throws Exception {
        me = signIn("Ola");
        String fan = user(unique("fay"));
        server.follow(fan, me);
        Activity home = startApp();
        RecyclerView rv = notifications(home, 1);
        assertTrue(shown(row(rv, 0), R.id.relativeFollow));
        click(row(rv, 0).findViewById(R.id.relativeFollow));
        waitFor("followed", () -> shown(row(rv, 0), R.id.relativeFollowed));
        // The button switches state only after the server answers, and the follow must then show
        // up in my following list.
        assertEquals(fan, RestClient.get().apiGetFollowing(me, "10").execute().body().getData().get(0).getUserId());

        click(row(rv, 0).findViewById(R.id.relativeFollowed));
        waitFor("unfollowed", () -> shown(row(rv, 0), R.id.relativeFollow));
        // Success "0" is read as the following list being empty again.
        assertEquals("0", RestClient.get().apiGetFollowing(me, "10").execute().body().getSuccess());

        // With the fan's account deleted the follow is refused, so the row keeps its Follow button
        // and shows the error snack.
        RestClient.get().apiDeleteAccount(fan).execute();
        click(row(rv, 0).findViewById(R.id.relativeFollow));
        waitFor("refusal", () -> snack(home) != null);
        assertEquals(ERROR, snack(home));
        assertTrue(shown(row(rv, 0), R.id.relativeFollow));
    }

    @Test
    public void aPhotoNotificationOpensThePledgeWhereTheUserClapsAndComments() throws Exception {
        me = signIn("Pia");
        String fan = user(unique("fay"));
        pledge = server.addFeed(me, "swim a mile", FUTURE);
        RestClient.get().apiPostLike(fan, pledge).execute();
        RestClient.get().apiPostComment(fan, pledge, "Go for it").execute();
        Activity home = startApp();
        // The comment came last, so it is row 0 and the clap is row 1.
        RecyclerView rv = notifications(home, 2);
        assertEquals("clapped on your photo", text(row(rv, 1), R.id.tvMessage));
        click(row(rv, 0).findViewById(R.id.relativeFeed));
        Activity post = next(home);
        assertTrue(post instanceof ParticularFeed);
        RecyclerView comments = (RecyclerView) post.findViewById(R.id.recyclerComments);
        waitFor("the pledge", () -> count(comments) == 1 && text(post, R.id.tvClapped).equals("clapped for this"));
        // The pledge was created as "swim a mile" and is shown with its first letter capitalised.
        assertEquals("Swim a mile", text(post, R.id.tvTitle));
        assertEquals("1", text(post, R.id.tvClaps));
        assertEquals("1", text(post, R.id.tvComments));
        assertEquals("Go for it", text(row(comments, 0), R.id.tvComment));
        assertFalse(shown(post.getWindow().getDecorView(), R.id.imgLike1));

        click(post, R.id.btnLike);
        waitFor("my clap", () -> shown(post.getWindow().getDecorView(), R.id.imgLike1));
        assertEquals("2", feed(pledge).getLikes());

        click(post, R.id.btnComments);
        assertTrue(fragment(post) instanceof CommentsFragment);
        RecyclerView all = (RecyclerView) screen(post).findViewById(R.id.recyclerComments);
        waitFor("the comments", () -> count(all) == 1);
        type(post, R.id.edComment, "Thanks");
        click(post, R.id.btnSend);
        waitFor("my comment", () -> count(all) == 2);
        assertEquals("Thanks", text(row(all, 1), R.id.tvComment));
        // The new comment reaches the server as well as the list, bringing the count to 2.
        assertEquals("2", feed(pledge).getComments());
    }

    @Test
    public void noOnADueNotificationFailsThePledgeThanksAndGoesHome() throws Exception {
        Activity settle = settleScreen("Read ten books");
        assertTrue(settle instanceof AchieveNotificationActivity);
        assertEquals("Read ten books", text(settle, R.id.tvTitle));
        String picture = picture(settle.getWindow().getDecorView(), R.id.imgPosts);
        assertTrue(picture, picture.contains(feed(pledge).getFeedImage() + "&w=100&h=100"));
        // button3 answers No, which marks the pledge failed before the thanks dialog leads home.
        click(settle, R.id.button3);
        pressThanks();
        assertTrue(next(settle) instanceof HomeActivity);
        assertEquals("failed", feed(pledge).getStatus());
    }

    @Test
    public void yesNowAndAGalleryPhotoMakeThePledgeAchievedInTheFeedAndTheProfile() throws Exception {
        Activity proof = proofScreen(settleScreen("Learn to juggle"));
        pickFromGallery(proof, "content://media/external/images/media/7", "proof.png", 0);
        click(proof, R.id.btnContinue);
        Activity home = started(proof);
        assertTrue(home instanceof HomeActivity);
        PojoFeeds done = feed(pledge);
        assertEquals("achieved", done.getStatus());
        // An uploaded proof photo is stored under a name with this prefix, which the feed and
        // profile pictures must contain.
        assertTrue(done.getFeedImage1(), done.getFeedImage1().startsWith("PLED_DB_IMAGE"));

        RecyclerView posts = (RecyclerView) screen(home).findViewById(R.id.recyclerPosts);
        // the feed cached at the start shows until the new one comes
        waitFor("the achieved pledge", () -> count(posts) > 0 && sticker(row(posts, 0)) == R.drawable.ic_achieved);
        View card = row(posts, 0);
        assertTrue(shown(card, R.id.imgAchieved) && picture(card, R.id.imgAchieved).contains(done.getFeedImage1()));

        click(home.findViewById(R.id.tabProfile));
        RecyclerView mine = (RecyclerView) screen(home).findViewById(R.id.recyclerProfile);
        // The pledge is checked at position 1, so the wait needs more than one row.
        waitFor("the profile", () -> count(mine) > 1 && sticker(row(mine, 1)) == R.drawable.ic_achieved);
        View cell = row(mine, 1);
        assertTrue(shown(cell, R.id.imgPosts1) && picture(cell, R.id.imgPosts1).contains(done.getFeedImage1()));
    }

    @Test
    public void dialogAchievedFromANotificationsTapAsksAndSettlesThePledge() throws Exception {
        me = signIn("Uma");
        String done = server.addFeed(me, "Paint a room", PAST), missed = server.addFeed(me, "Fix the bike", PAST);
        startApp();
        Activity ask = launch(new Intent(app(), DialogAchievedActivity.class).putExtra("feed_id", done));
        // Yes on this dialog settles the pledge as achieved at once, then opens the proof screen
        // and finishes itself.
        click(ask, R.id.button2);
        Activity proof = started(ask);
        assertTrue(proof instanceof AchievedActivity);
        assertTrue(ask.isFinishing());
        assertEquals("achieved", feed(done).getStatus());

        ask = launch(new Intent(app(), DialogAchievedActivity.class).putExtra("feed_id", missed));
        click(ask, R.id.button3);
        pressThanks();
        assertTrue(next(ask) instanceof HomeActivity);
        assertEquals("failed", feed(missed).getStatus());
    }

    @Test
    public void aNotificationsTapStartsTheAppThroughTheSplashOnTheNotificationsTab() throws Exception {
        signIn("Vic");
        // A notification tap enters through the splash activity with TYPE and Count extras; the
        // home screen must open on the notification tab and still carry Count.
        Activity home = startApp(new Intent(app(), MainActivity.class).putExtra("TYPE", "notification").putExtra("Count", "2"));
        assertTrue(home instanceof HomeActivity);
        assertTrue(fragment(home) instanceof NotificationTabFragment);
        assertEquals("2", home.getIntent().getStringExtra("Count"));
    }

    @Test
    public void theBackArrowOfTheSettleScreenGoesBackAsTheBackKeyDoes() throws Exception {
        Activity settle = settleScreen("Bake bread");
        // Going back leaves the due pledge untouched, so it stays pending.
        click(settle, R.id.ivBack);
        assertTrue(settle.isFinishing());
        assertTrue(next(settle) instanceof HomeActivity);
        assertEquals("pending", feed(pledge).getStatus());
    }

    @Test
    public void aDueNotificationActsOnlyWhileUnread() throws Exception {
        me = signIn("Wes");
        pledge = server.addFeed(me, "Climb a hill", PAST);
        server.addFeed(me, "Plant a tree", FUTURE);
        Activity home = startApp();
        RecyclerView rv = notifications(home, 1);
        // With the notification call failing, a tap must start nothing.
        server.setDown("get_notification.php");
        click(row(rv, 0).findViewById(R.id.relLayout));
        settle();
        assertNull(shadowOf(home).getNextStartedActivity());
        server.setDown();
        click(row(rv, 0).findViewById(R.id.relLayout));
        assertTrue(started(home) instanceof AchieveNotificationActivity);
        // Once the row has opened its screen it counts as read: another tap starts nothing and
        // sends no request, so the call count must not change.
        int calls = server.calls().size();
        click(row(rv, 0).findViewById(R.id.relLayout));
        settle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(calls, server.calls().size());

        // A fresh start reloads the list from the server, and the same row still starts nothing.
        home = startApp();
        click(row(notifications(home, 1), 0).findViewById(R.id.relLayout));
        settle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aRefusedAnswerShowsTheServersMessageAndStays() throws Exception {
        me = signIn("Xan");
        startApp();
        // No pledge has this id, so both answers are refused and the server's own message is
        // toasted.
        Activity ask = launch(new Intent(app(), DialogAchievedActivity.class).putExtra("feed_id", "999999"));
        click(ask, R.id.button2);
        waitFor("refusal", () -> "Feed not found".equals(toast()));
        click(ask, R.id.button3);
        // The second refusal shows the same text, so the wait counts toasts rather than comparing
        // text.
        waitFor("second refusal", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("Feed not found", toast());
        assertFalse(ask.isFinishing());
        assertNull(shadowOf(ask).getNextStartedActivity());
    }

    @Test
    public void aServerErrorWhileSettlingShowsAnErrorAndStays() throws Exception {
        Activity settle = settleScreen("Knit a scarf");
        // Both answers fail here, so each screen shows the error snack and none of them finishes
        // or moves on.
        server.setDown("add_new_failed.php", "check_achieve_feed.php");
        click(settle, R.id.button3);
        waitFor("the error", () -> ERROR.equals(snack(settle)));
        click(settle, R.id.button2);
        click(settle, R.id.button4);
        settle();
        Activity ask = launch(new Intent(app(), DialogAchievedActivity.class).putExtra("feed_id", pledge));
        click(ask, R.id.button2);
        waitFor("the error", () -> ERROR.equals(snack(ask)));
        click(ask, R.id.button3);
        settle();
        assertFalse(settle.isFinishing() || ask.isFinishing());
        // proofScreen below expects Yes and Now to reach the proof screen, so from here only the
        // achieved upload is made to fail, and Continue must show the error and stay.
        server.setDown("add_new_achieved.php");
        Activity proof = proofScreen(settle);
        pickFromGallery(proof, "content://media/external/images/media/8", "done.png", 0);
        click(proof, R.id.btnContinue);
        waitFor("the error", () -> ERROR.equals(snack(proof)));
        assertNull(shadowOf(proof).getNextStartedActivity());
    }

    @Test
    public void nothingIsSentWithoutUsableMediaAndAVideoWithin10MBGoesUpWithItsThumbnail() throws Exception {
        Activity proof = proofScreen(settleScreen("Learn to skate"));
        Dialog shown = ShadowDialog.getLatestDialog();
        click(proof, R.id.imgProfile);
        // Denying the permission leaves the same dialog on top and opens no picker.
        answerPermissions(proof, PackageManager.PERMISSION_DENIED);
        assertSame(shown, ShadowDialog.getLatestDialog());
        shadowOf(proof).getNextStartedActivity(); // the permission request
        // Counts earlier uploads so the check below can prove that none of the rejected attempts
        // sent anything.
        int sent = Collections.frequency(server.calls(), "add_new_achieved.php");
        click(proof, R.id.btnContinue);
        assertEquals("Please add Image/Video", toast());
        // A video reported at 10100001 bytes is rejected with a toast and leaves no media
        // selected, so Continue still asks for media.
        pickFromGallery(proof, "content://media/external/video/media/9", "big.mp4", 10100001);
        assertEquals("Video size should be less than 10 Mb", toast());
        click(proof, R.id.btnContinue);
        assertEquals("Please add Image/Video", toast());
        settle();
        assertEquals(sent, Collections.frequency(server.calls(), "add_new_achieved.php"));

        video("small.mp4");
        // At 5000 bytes the video is accepted, and the thumbnail made from its frame is uploaded
        // with it.
        pickFromGallery(proof, "content://media/external/video/media/10", "small.mp4", 5000);
        click(proof, R.id.btnContinue);
        assertTrue(started(proof) instanceof HomeActivity);
        PojoFeeds done = feed(pledge);
        assertTrue(done.getFeedImage1().startsWith("PLED_DB_VIDEO") && done.getFeedImage1().endsWith(".mp4"));
        assertTrue(done.getThumbnailImage1().startsWith("PLED_DB_IMAGE"));
    }
}
