/*
 * Exercises the settings screen reached from the profile tab's header button. Each change is
 * checked on screen and against what the test server returns from a fresh login.php call. The
 * settings helper walks home, the profile tab and the header button, and waits for the profile
 * reply before clicking. That reply rewrites the stored user_data that me() reads, so a setting
 * changed before it would be overwritten. Fake Facebook and Twitter accounts are set per test and
 * cleared after each one. Log-out and deletion follow the restart through MainActivity and wait
 * before taking the landing screen it opens.
 */
package com.elbedex.pledgr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.elbedex.pledgr.activities.GeneralActivity;
import com.elbedex.pledgr.activities.HomeActivity;
import com.elbedex.pledgr.activities.MainActivity;
import com.elbedex.pledgr.activities.TutorialActivity;
import com.elbedex.pledgr.activities.TwitterActivity;
import com.elbedex.pledgr.fragments.ChangePasswordFragment;
import com.elbedex.pledgr.fragments.EditProfileFragment;
import com.elbedex.pledgr.fragments.SettingsFragment;
import com.elbedex.pledgr.fragments.WebViewFragment;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoRegister;
import com.elbedex.pledgr.webservices.pojos.UserData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.login.LoginManager;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the profile header: push flag, profile, Facebook and Twitter links, password, pages, log-out, deletion. */
public class SettingsTest extends PledgrTestBase {

    @After
    public void signOutSocial() {
        // Both accounts are static, so clearing them stops a later test from linking the previous
        // test's account.
        LoginManager.setAccount(null, null, null, null, null);
        TwitterAuthClient.setAccount(null);
    }

    /**
     * Gives the user as the app last stored it on the device. logIn gives what the server holds,
     * and the tests compare the two.
     */
    private static UserData me() {
        return Prefs.with(app()).getObject("user_data", UserData.class);
    }

    /** The user as login.php returns it for the email and password. */
    private static PojoRegister logIn(String email, String password) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("password", password);
        return RestClient.get().apiLogin(map).execute().body();
    }

    /** From home: the profile tab, then its header's settings button. */
    private static Activity settings(Activity home) {
        assertTrue(home instanceof HomeActivity);
        click(home.findViewById(R.id.tabProfile));
        RecyclerView list = (RecyclerView) screen(home).findViewById(R.id.recyclerProfile);
        // The button sits in the list's header row and exists only once the RecyclerView has bound
        // that row.
        waitFor("profile header", () -> list.findViewById(R.id.btnSetting) != null);
        // the profile's reply saves user_data: it must come before the settings change it
        waitFor("profile reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(list.findViewById(R.id.btnSetting));
        Activity settings = next(home);
        assertTrue(settings instanceof GeneralActivity);
        assertTrue(fragment(settings) instanceof SettingsFragment);
        return settings;
    }

    /**
     * Waits until the activity has asked to start another one, for starts that follow a server
     * reply, and then hands it to next.
     */
    private static Activity wentTo(Activity from) {
        waitFor("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** What a Drawee view was last told to show. */
    private static String shown(View view) {
        // The controller's string form is only searched for substrings, such as a file name or
        // picture name the view was given.
        return String.valueOf(((SimpleDraweeView) view).getController());
    }

    private static int drawableOf(Activity a, int id) {
        // The resource id the current drawable was inflated from, compared with R.drawable values
        // to tell grey checks from green.
        return shadowOf(((ImageView) screen(a).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String error(Activity a, int id) {
        // String.valueOf turns a missing error into "null", so an unset field never equals an
        // expected message.
        return String.valueOf(((EditText) screen(a).findViewById(id)).getError());
    }

    @Test
    public void settingsOpenFromTheProfileHeaderAndBackCloses() throws Exception {
        signIn("Ada");
        Activity s = settings(startApp());
        click(s, R.id.btnBack);
        // The back button finishes the settings GeneralActivity rather than popping a fragment.
        assertTrue(s.isFinishing());
    }

    @Test
    public void pushNotificationsSwitchFollowsTheSavedFlag() throws Exception {
        signIn("Bo");
        Activity home = startApp();
        Activity s = settings(home);
        Switch push = (Switch) screen(s).findViewById(R.id.switchNotification);
        // A freshly signed-in user starts with push notifications on.
        assertTrue(push.isChecked());
        click(push);
        // The saved flag is awaited first because the switch state is checked against it, and the
        // login reply then confirms the server stored "0" too.
        waitFor("flag saved", () -> "0".equals(me().getPush_notification()));
        assertFalse(push.isChecked());
        assertEquals("0", logIn(me().getEmail(), "secret1").getData().getPush_notification());

        // Settings is closed and reopened from the same home, so the switch must be set from the
        // saved flag, not kept from the old view.
        s.finish();
        Activity again = settings(home);
        Switch push2 = (Switch) screen(again).findViewById(R.id.switchNotification);
        assertFalse(push2.isChecked());
        click(push2);
        waitFor("flag saved", () -> "1".equals(me().getPush_notification()));
        assertTrue(push2.isChecked());
        assertEquals("1", logIn(me().getEmail(), "secret1").getData().getPush_notification());
    }

    @Test
    public void editProfileSavesTheFieldsAndPhotoAndTheHeaderShowsThem() throws Exception {
        String id = signIn("Cal");
        Activity s = settings(startApp());
        click(s, R.id.tvEditProfile);
        assertTrue(fragment(s) instanceof EditProfileFragment);
        assertEquals("Cal", text(s, R.id.edFirstName));
        String username = unique("cal");
        type(s, R.id.edFirstName, "Calvin");
        type(s, R.id.edLastname, "Reed");
        type(s, R.id.edShortBio, "Runs at dawn");
        type(s, R.id.edUserName, username);
        type(s, R.id.edNumber, "5550100");
        View photo = screen(s).findViewById(R.id.imgProfile);
        click(photo);
        // The second chooser item starts the gallery pick asserted below.
        chooseItem(1);
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result intent for a gallery item with a real file is built here but used only after
        // the cloud case.
        Intent cal = galleryPick("content://media/external/images/media/31", "cal.png", 300);
        // an item kept in the cloud has no file path: a message, and the user picks again
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/32")));
        waitFor("message", () -> snack(s) != null);
        assertEquals(ERROR, snack(s));
        click(photo);
        chooseItem(1);
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_OK, cal);
        // The compressed copy is named with IMG_, so its name in the controller shows that
        // compression finished.
        waitFor("compressed photo", () -> shown(photo).contains("IMG_"));
        // Clearing the started activities means wentTo sees only the screen started by save, not
        // the earlier picks.
        shadowOf(s).clearNextStartedActivities();
        click(s, R.id.btnSave);

        Activity home = wentTo(s);
        assertTrue(home instanceof HomeActivity);
        UserData saved = logIn(me().getEmail(), "secret1").getData();
        // Comparing lists reports every field in one failure. The id must be unchanged, so the
        // edit updated this user rather than creating one.
        assertEquals(Arrays.asList(id, "Calvin", "Reed", "Runs at dawn", username, "5550100"), Arrays.asList(saved.getUser_id(),
                saved.getFirst_name(), saved.getLast_name(), saved.getUser_info(), saved.getUsername(), saved.getPhone_number()));
        // The server stores the uploaded photo under a name starting with PLED_DB_IMAGE, which the
        // header must then show.
        assertTrue(saved.getUser_pic().startsWith("PLED_DB_IMAGE"));
        click(home.findViewById(R.id.tabProfile));
        waitFor("header", () -> screen(home).findViewById(R.id.tvInfo) != null);
        assertEquals(username, text(home, R.id.tvName));
        assertEquals("Runs at dawn", text(home, R.id.tvInfo));
        assertTrue(shown(screen(home).findViewById(R.id.imgProfile)).contains(saved.getUser_pic()));
    }

    @Test
    public void editProfilePhotoTakenWhileTheScreenWasRecreatedAsksAgain() throws Exception {
        signIn("Cy");
        Activity s = settings(startApp());
        click(s, R.id.tvEditProfile);
        // The shared helper delivers a photo result after the screen is recreated, and the screen
        // must answer with the error message.
        assertEquals(ERROR, snack(photoAfterRecreation(s)));
    }

    @Test
    public void editProfileRefusesEmptyNamesAndATakenUsername() throws Exception {
        server.addUser("Old", "User", "takenedit", unique("old") + "@example.com", "pw");
        signIn("Dee");
        Activity s = settings(startApp());
        click(s, R.id.tvEditProfile);
        // Only calls made after this count are checked, so earlier traffic cannot hide a save
        // request.
        int calls = server.calls().size();
        // A single space is refused like an empty name, before any request is sent.
        type(s, R.id.edFirstName, " ");
        click(s, R.id.btnSave);
        assertEquals("Please enter first name", error(s, R.id.edFirstName));
        type(s, R.id.edFirstName, "Dee");
        type(s, R.id.edLastname, "");
        click(s, R.id.btnSave);
        assertEquals("Please enter last name", error(s, R.id.edLastname));
        settle();
        // Neither refused save reached the server, since no edit_profile_new.php call appears
        // after the recorded count.
        assertFalse(server.calls().subList(calls, server.calls().size()).contains("edit_profile_new.php"));

        type(s, R.id.edLastname, "Lane");
        type(s, R.id.edUserName, "takenedit");
        click(s, R.id.btnSave);
        waitFor("server message", () -> snack(s) != null);
        assertEquals("Username already exists", snack(s));
        assertFalse(s.isFinishing());
        // The refused save left the server's last name as signIn set it.
        assertEquals("Tester", logIn(me().getEmail(), "secret1").getData().getLast_name());
    }

    @Test
    public void linkingFacebookKeepsTheUserAndShowsTheCheck() throws Exception {
        String id = signIn("Eli");
        // nanoTime gives a Facebook id that no earlier account in the run has used.
        String fbId = String.valueOf(System.nanoTime());
        // The fake Facebook sign-in receives this account, with the signed-in user's email.
        LoginManager.setAccount(fbId, "Eli", "Tester", me().getEmail(), "http://127.0.0.1/eli.png");
        Activity s = settings(startApp());
        click(s, R.id.tvEditProfile);
        // The grey check means not linked yet. After linking, the same view must show the green
        // one.
        assertEquals(R.drawable.ic_check_grey, drawableOf(s, R.id.imgFacebookChk));
        click(s, R.id.btnFacebookIntegrate);
        Activity home = wentTo(s);
        // The global user id is unchanged, so linking kept the signed-in user instead of signing
        // in as someone else.
        assertEquals(id, ApplicationGlobal.user_id);
        assertEquals(fbId, me().getFacebook_id());
        assertEquals(fbId, logIn(me().getEmail(), "secret1").getData().getFacebook_id());
        Activity again = settings(home);
        click(again, R.id.tvEditProfile);
        assertEquals(R.drawable.ic_check_green, drawableOf(again, R.id.imgFacebookChk));
    }

    @Test
    public void linkingTwitterRunsTheTwitterSignInAndKeepsTheUser() throws Exception {
        String id = signIn("Fin");
        long twitterId = System.nanoTime();
        TwitterAuthClient.setAccount(new User(twitterId, "Fin", unique("fin"), me().getEmail(), "http://127.0.0.1/fin.png"));
        Activity s = settings(startApp());
        click(s, R.id.tvEditProfile);
        assertEquals(R.drawable.ic_check_grey, drawableOf(s, R.id.imgTwitterChk));
        click(s, R.id.btnTwitterIntegrate);
        // The button only requests TwitterActivity with intentFrom set to EditProfile, and the
        // test launches that intent itself.
        Intent intent = shadowOf(s).getNextStartedActivity();
        assertEquals("EditProfile", intent.getStringExtra("intentFrom"));
        Activity twitter = launch(intent);
        assertTrue(twitter instanceof TwitterActivity);
        waitFor("back to the profile", twitter::isFinishing);
        // TwitterActivity finishes without starting another screen, so the user returns to the
        // profile they came from.
        assertNull(shadowOf(twitter).getNextStartedActivity());
        assertEquals(id, ApplicationGlobal.user_id);
        assertEquals(String.valueOf(twitterId), me().getTwitter_id());
        Activity again = settings(startApp());
        click(again, R.id.tvEditProfile);
        assertEquals(R.drawable.ic_check_green, drawableOf(again, R.id.imgTwitterChk));
    }

    private static void changePassword(Activity s, String old, String fresh, String confirm) {
        type(s, R.id.edPassword, old);
        type(s, R.id.edNewPassword, fresh);
        type(s, R.id.edConfirmPassword, confirm);
        click(s, R.id.btnSave);
    }

    /** Confirms the log-out dialog and follows the restart to the landing. */
    private static Activity logOut(Activity s, int button) {
        click(s, button);
        // Confirms the dialog's positive button, which starts the restart through MainActivity.
        pressButton(DialogInterface.BUTTON_POSITIVE);
        Activity main = wentTo(s);
        assertTrue(main instanceof MainActivity);
        // The restart carries logout_status set to logout, the extra MainActivity gets on
        // sign-out.
        assertEquals("logout", main.getIntent().getStringExtra("logout_status"));
        // Idling 2100 gives MainActivity time to start the following screen before next takes it.
        idleFor(2100);
        return next(main);
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        signIn("Gus");
        String email = me().getEmail();
        Activity s = settings(startApp());
        click(s, R.id.tvChangePassword);
        assertTrue(fragment(s) instanceof ChangePasswordFragment);
        changePassword(s, "secret1", "newpass2", "newpass2");
        // Saving the password returns to home, where settings is opened again and the log-out
        // entry with the btnlogout id is used.
        Activity landing = logOut(settings(wentTo(s)), R.id.btnlogout);
        click(landing, R.id.btnLogin);
        type(landing, R.id.edUsername, email);
        type(landing, R.id.edPassword, "newpass2");
        click(landing, R.id.btnLogin);
        assertTrue(wentTo(landing) instanceof HomeActivity);
        // The old password no longer logs in: its reply has no user data.
        assertNull(logIn(email, "secret1").getData());
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheOldPassword() throws Exception {
        signIn("Hal");
        Activity s = settings(startApp());
        click(s, R.id.tvChangePassword);
        // A one-space old password fails the local check with a field error, and no request is
        // sent.
        changePassword(s, " ", "newpass2", "newpass2");
        assertEquals("Could not confirm previous password", error(s, R.id.edPassword));
        changePassword(s, "secret1", "", "");
        assertEquals("Please enter new password", error(s, R.id.edNewPassword));
        changePassword(s, "secret1", "newpass2", "newpass3");
        assertEquals("Passwords did not match", error(s, R.id.edConfirmPassword));
        // Only a wrong old password passes the field checks, so its refusal comes from the server
        // as a snackbar.
        changePassword(s, "wrong", "newpass2", "newpass2");
        waitFor("server message", () -> snack(s) != null);
        assertEquals("Old password is incorrect", snack(s));
        // The original password still logs in, so none of the four attempts changed it.
        assertEquals(Integer.valueOf(1), logIn(me().getEmail(), "secret1").getSuccess());
    }

    private static String page(Activity s, int entry) {
        click(s, entry);
        assertTrue(fragment(s) instanceof WebViewFragment);
        // The WebView's last loaded URL is the page this entry opened.
        String url = shadowOf((WebView) screen(s).findViewById(R.id.webView)).getLastLoadedUrl();
        // The back arrow returns to SettingsFragment, so the next page call starts from the
        // settings list.
        click(s, R.id.ivBack);
        assertTrue(fragment(s) instanceof SettingsFragment);
        return url;
    }

    @Test
    public void helpSupportAndFaqOpenTheirPagesAndTheStoreEntrySharesTheLink() throws Exception {
        signIn("Ivy");
        Activity s = settings(startApp());
        // Help and Support open the same support page.
        assertEquals("http://www.support-site.example/support", page(s, R.id.tvHelp));
        assertEquals("http://www.support-site.example/support", page(s, R.id.tvSupport));
        assertEquals("http://www.support-site.example/faq", page(s, R.id.tvFaq));
        click(s, R.id.tvStores);
        // The stores entry shares the store link as plain text instead of opening a page.
        Intent share = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.elbedex.pledgr", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logOutClearsTheTokenAndPrefsAndLandsSignedOut() throws Exception {
        String id = signIn("Jo");
        // Registers a device token for the user, so log-out must be seen clearing it on the
        // server.
        HashMap<String, String> token = new HashMap<>();
        token.put("user_id", id);
        token.put("device_type", "2");
        token.put("device_token", "token-of-jo");
        RestClient.get().apiDeviceToken(token).execute();
        Activity s = settings(startApp());
        assertTrue(logOut(s, R.id.btnLogout) instanceof TutorialActivity);
        // After log-out the server holds an empty token for the user.
        assertEquals("", server.deviceToken(id));
        // The "Prefs" SharedPreferences file is emptied, so no user data survives on the device.
        assertTrue(app().getSharedPreferences("Prefs", 0).getAll().isEmpty());
    }

    @Test
    public void deletingTheAccountSendsTheDeleteThenTheTokenAndSignsOut() throws Exception {
        signIn("Kai");
        String email = me().getEmail();
        Activity s = settings(startApp());
        // a delete that the server fails shows its error, and the user stays on the screen
        server.setDown("delete_account.php");
        click(s, R.id.tvDelete);
        pressButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("message", () -> snack(s) != null);
        // Settling before the checks lets any navigation the failure would start happen first, so
        // its absence below is meaningful.
        settle();
        assertEquals(ERROR, snack(s));
        assertNull(shadowOf(s).getNextStartedActivity());
        // Called with no endpoints, this restores every endpoint before the second delete.
        server.setDown();
        // Calls are counted from here so only the second delete's traffic is filtered.
        int before = server.calls().size();
        click(s, R.id.tvDelete);
        pressButton(DialogInterface.BUTTON_POSITIVE);
        Activity main = wentTo(s);
        assertTrue(main instanceof MainActivity);
        List<String> sent = new ArrayList<>();
        // Only these two endpoints are kept, and the expected order is the delete first, then the
        // token call.
        for (String call : server.calls().subList(before, server.calls().size())) {
            if (call.equals("delete_account.php") || call.equals("insert_device_token.php")) sent.add(call);
        }
        assertEquals(Arrays.asList("delete_account.php", "insert_device_token.php"), sent);
        assertTrue(app().getSharedPreferences("Prefs", 0).getAll().isEmpty());
        // Waits for MainActivity to start the landing screen, as logOut does.
        idleFor(2100);
        Activity landing = next(main);
        assertTrue(landing instanceof TutorialActivity);
        click(landing, R.id.btnLogin);
        type(landing, R.id.edUsername, email);
        type(landing, R.id.edPassword, "secret1");
        click(landing, R.id.btnLogin);
        waitFor("server message", () -> snack(landing) != null);
        // The deleted account's old password is refused at login with the server's message.
        assertEquals("Invalid email or password", snack(landing));
    }
}
