/*
 * Drives the app's entry flows under Robolectric against the server object kept by the base class.
 * Each test starts the launcher, types and clicks through PledgrTestBase helpers, then waits for
 * the next screen, fragment, field error or message. Seeded accounts get names built by
 * unique(...). Results are read back from the screens, from the user the app saved under the
 * "user_data" preference, and from what the server recorded, such as a user's device token or the
 * list of called endpoints. The Twitter test relies on the account set on TwitterAuthClient, which
 * the @After method clears after every test.
 */
package com.elbedex.pledgr;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.elbedex.pledgr.activities.HomeActivity;
import com.elbedex.pledgr.activities.MainActivity;
import com.elbedex.pledgr.activities.TutorialActivity;
import com.elbedex.pledgr.activities.TwitterActivity;
import com.elbedex.pledgr.fragments.ForgotPsswrdFragment;
import com.elbedex.pledgr.fragments.LoginFragment;
import com.elbedex.pledgr.fragments.SignupSocialFragment;
import com.elbedex.pledgr.fragments.WebViewFragment;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.pojos.UserData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, sign-up, profile completion, log-in, password reset and Twitter sign-in. */
public class SignInTest extends PledgrTestBase {

    /**
     * Runs after every test so an account set by the Twitter test is not picked up by a later test
     * that presses the Twitter button.
     */
    @After
    public void signOutTwitter() {
        TwitterAuthClient.setAccount(null);
    }

    @Test
    public void firstStartLandsOnTheTutorialAndASignedInStartGoesHome() throws Exception {
        // With no saved user the launcher leads to the tutorial; after signIn the same start goes
        // straight to HomeActivity, and the global user id equals the id signIn returned.
        assertTrue(startApp() instanceof TutorialActivity);
        String id = signIn("Ann");
        assertTrue(startApp() instanceof HomeActivity);
        assertEquals(id, ApplicationGlobal.user_id);

        // a rotation during the splash still goes home; back during it leaves the app closed
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        // Idles 2100 ms so that whatever the splash scheduled has run before the next started
        // activity is read.
        idleFor(2100);
        assertTrue(next(turned.get()) instanceof HomeActivity);
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        left.get().onBackPressed();
        // The activity is paused, stopped and destroyed before idling, so the null check proves
        // that nothing scheduled during the splash starts a screen after back and destroy.
        left.pause().stop().destroy();
        idleFor(2100);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    /**
     * The sign-up form opens inside the landing activity, so that activity is returned and every
     * later field lookup goes through it.
     */
    private Activity signupScreen() {
        Activity landing = startApp();
        click(landing, R.id.btnSignup);
        return landing;
    }

    /**
     * Last name and phone are fixed, so callers vary only first name, username, email and the two
     * passwords; a confirm that differs from the password lets a test reach the mismatch error.
     */
    private void fillSignup(Activity a, String first, String username, String email, String password, String confirm) {
        type(a, R.id.edFirstName, first);
        type(a, R.id.edlastname, "Lee");
        type(a, R.id.edUsername, username);
        type(a, R.id.edNumber, "5551234");
        type(a, R.id.edEmail, email);
        type(a, R.id.edPassword, password);
        type(a, R.id.edConfirmPassword, confirm);
    }

    /**
     * Goes through screen(a) rather than the activity's own findViewById, and casts to EditText so
     * the test can read the field's error.
     */
    private EditText field(Activity a, int id) {
        return (EditText) screen(a).findViewById(id);
    }

    @Test
    public void signUpChecksTheFieldsInOrderThenMakesTheAccount() throws Exception {
        // Seeds an account owning "takenname", so just typing that username, without pressing
        // sign-up, makes the form report it as taken.
        server.addUser("Old", "User", "takenname", unique("old") + "@example.com", "pw");
        Activity a = signupScreen();
        type(a, R.id.edUsername, "takenname");
        waitFor("taken username", () -> field(a, R.id.edUsername).getError() != null);
        assertEquals("Username already exists", field(a, R.id.edUsername).getError().toString());

        // With the form still empty, the first name is the field whose error is expected, which is
        // what "checks the fields in order" asserts.
        click(a, R.id.btnSignUp);
        assertEquals(a.getString(R.string.msg_empty_first_name), String.valueOf(field(a, R.id.edFirstName).getError()));

        String username = unique("bea");
        String email = username + "@example.com";
        // Every field is valid except that the confirm ("other") differs from "secret1", so the
        // password-match error is the one expected.
        fillSignup(a, "Bea", username, email, "secret1", "other");
        settle();
        click(a, R.id.btnSignUp);
        assertEquals(a.getString(R.string.msg_empty_password_match), String.valueOf(field(a, R.id.edConfirmPassword).getError()));

        type(a, R.id.edConfirmPassword, "secret1");
        click(a, R.id.btnSignUp);
        // A successful sign-up moves to profile completion, saves the returned user under
        // "user_data", registers this device's Firebase token on the server for the new user id,
        // and shows the first name.
        waitFor("profile completion", () -> fragment(a) instanceof SignupSocialFragment);
        UserData saved = Prefs.with(a).getObject("user_data", UserData.class);
        assertEquals(email, saved.getEmail());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.deviceToken(saved.getUser_id()));
        assertEquals("Bea", text(a, R.id.tvName));
    }

    /**
     * Creates a fresh account through the form with matching passwords and returns once profile
     * completion shows; the three completion tests start from here.
     */
    private Activity completionScreen() throws Exception {
        Activity a = signupScreen();
        String username = unique("cy");
        fillSignup(a, "Cy", username, username + "@example.com", "secret1", "secret1");
        settle();
        click(a, R.id.btnSignUp);
        waitFor("profile completion", () -> fragment(a) instanceof SignupSocialFragment);
        return a;
    }

    @Test
    public void profileCompletionNeedsABioAndSavesThePhoto() throws Exception {
        Activity a = completionScreen();
        // Continue without a bio is refused with a toast before any photo is involved.
        click(a, R.id.btnContinue);
        assertEquals("Please add Short Bio", toast());

        click(a, R.id.imgProfile);
        // The first permission asked for must be the camera; the test grants all asked
        // permissions.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        shadowOf(app()).grantPermissions(asked);
        // new int[asked.length] is all zeros, which Android reads as PERMISSION_GRANTED for each
        // permission.
        a.onRequestPermissionsResult(23, asked, new int[asked.length]);
        idleFor(10);
        // Item 1 of the chooser leads to the gallery, since the next started intent must be
        // ACTION_PICK.
        chooseItem(1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The valid gallery result is built here but delivered only on the second try, after the
        // first pick is refused.
        Intent photo = galleryPick("content://media/external/images/media/7", "me.png", 200);
        // an item kept in the cloud has no file path: a message, and the user picks again
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        waitFor("message", () -> snack(a) != null);
        assertEquals(ERROR, snack(a));
        click(a, R.id.imgProfile);
        chooseItem(1);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo);
        waitFor("the picked photo", () -> hasPicture(screen(a), R.id.imgProfile));

        type(a, R.id.edUserInfo, "I keep my word");
        settle();
        click(a, R.id.btnContinue);
        // Continue with a bio finishes the activity; the saved user then holds the bio and a
        // picture name containing PLED_DB_IMAGE.
        waitFor("home", a::isFinishing);
        UserData saved = Prefs.with(a).getObject("user_data", UserData.class);
        assertEquals("I keep my word", saved.getUser_info());
        assertTrue(saved.getUser_pic().contains("PLED_DB_IMAGE"));
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedAsksAgain() throws Exception {
        Activity a = completionScreen();
        // All four permissions are granted up front, and a photo returned after recreation must
        // end in the same error message as a pick with no file path.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        assertEquals(ERROR, snack(photoAfterRecreation(a)));
    }

    @Test
    public void skippingTheProfileGoesHomeAndTheTermsOpen() throws Exception {
        Activity a = completionScreen();
        click(a, R.id.tvTerm);
        assertTrue(fragment(a) instanceof WebViewFragment);
        WebView web = (WebView) screen(a).findViewById(R.id.webView);
        // startsWith("http") accepts both http and https URLs.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http"));
        // Back and a short idle return to profile completion before the next link is tapped.
        a.onBackPressed();
        idleFor(10);
        click(a, R.id.tvPolicy);
        assertTrue(fragment(a) instanceof WebViewFragment);
        a.onBackPressed();
        idleFor(10);
        // Skip goes home without a bio or photo.
        click(a, R.id.btnSkip);
        assertTrue(next(a) instanceof HomeActivity);
    }

    /**
     * Opens log-in from the landing activity and checks LoginFragment is showing before returning
     * that activity.
     */
    private Activity loginScreen() {
        Activity landing = startApp();
        click(landing, R.id.btnLogin);
        assertTrue(fragment(landing) instanceof LoginFragment);
        return landing;
    }

    @Test
    public void logInChecksItsFieldsAndTheServerThenGoesHome() throws Exception {
        String email = unique("dee") + "@example.com";
        server.addUser("Dee", "Doe", unique("dee"), email, "secret1");
        Activity a = loginScreen();
        // The email is checked before the password: empty, then malformed, and only a valid email
        // lets the empty-password error appear.
        click(a, R.id.btnLogin);
        assertEquals(a.getString(R.string.msg_empty_email), String.valueOf(field(a, R.id.edUsername).getError()));
        type(a, R.id.edUsername, "not-an-email");
        click(a, R.id.btnLogin);
        assertEquals(a.getString(R.string.msg_invalid_email), String.valueOf(field(a, R.id.edUsername).getError()));
        type(a, R.id.edUsername, email);
        click(a, R.id.btnLogin);
        assertEquals(a.getString(R.string.msg_empty_password), String.valueOf(field(a, R.id.edPassword).getError()));

        // A wrong password shows the server's message, and nothing is saved under "user_data".
        type(a, R.id.edPassword, "wrong");
        click(a, R.id.btnLogin);
        waitFor("server message", () -> snack(a) != null);
        assertEquals("Invalid email or password", snack(a));
        assertNull(Prefs.with(a).getObject("user_data", UserData.class));

        type(a, R.id.edPassword, "secret1");
        click(a, R.id.btnLogin);
        // Waits until a start is queued, because the log-in answer arrives after the click
        // returns.
        waitFor("home", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(next(a) instanceof HomeActivity);
        String id = Prefs.with(a).getObject("user_data", UserData.class).getUser_id();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.deviceToken(id));
        // A later start goes home because the user is now saved.
        assertTrue(startApp() instanceof HomeActivity);
    }

    @Test
    public void forgottenPasswordRefusesAnInvalidEmailAndSendsAKnownOne() throws Exception {
        String email = unique("eve") + "@example.com";
        server.addUser("Eve", "Ray", unique("eve"), email, "secret1");
        Activity a = loginScreen();
        click(a, R.id.tvForgot);
        assertTrue(fragment(a) instanceof ForgotPsswrdFragment);
        // "eve@" has no domain, so the form refuses it with the invalid-email error.
        type(a, R.id.edEmail, "eve@");
        click(a, R.id.tvSubmit);
        assertEquals(a.getString(R.string.msg_invalid_email), String.valueOf(field(a, R.id.edEmail).getError()));
        type(a, R.id.edEmail, email);
        click(a, R.id.tvSubmit);
        // A known email returns to log-in, and the server's call list shows that the reset
        // endpoint was called.
        waitFor("screen closed", () -> fragment(a) instanceof LoginFragment);
        assertTrue(server.calls().contains("forgot_password.php"));
    }

    @Test
    public void twitterSignInAsksANewAccountForAFreeUsername() throws Exception {
        // Seeds "takentw" so the username dialog can show the taken error; the Twitter id comes
        // from System.nanoTime(), so no seeded account has it.
        server.addUser("Old", "User", "takentw", unique("tw") + "@example.com", "pw");
        long twitterId = System.nanoTime();
        TwitterAuthClient.setAccount(new User(twitterId, "Fay", unique("fay"), null, "http://127.0.0.1/fay.png"));
        Activity landing = startApp();
        click(landing, R.id.btnTwitter);
        Activity twitter = next(landing);
        assertTrue(twitter instanceof TwitterActivity);
        // The dialog is found through ShadowDialog, and the wait also requires the username field
        // in it.
        waitFor("username dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edUsername) != null);
        EditText username = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edUsername);
        username.setText("takentw");
        waitFor("taken username", () -> username.getError() != null);
        String free = unique("fay");
        username.setText(free);
        settle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSend));
        waitFor("home", () -> shadowOf(twitter).peekNextStartedActivity() != null);
        assertTrue(next(twitter) instanceof HomeActivity);
        // The username saved for the new account is the free one entered in the dialog.
        assertEquals(free, Prefs.with(twitter).getObject("user_data", UserData.class).getUsername());

        // Removing the saved user and signing in again with the same Twitter account goes home
        // without entering a username, since the account now exists.
        Prefs.with(app()).remove("user_data");
        Activity landingAgain = startApp();
        click(landingAgain, R.id.btnTwitter);
        Activity again = next(landingAgain);
        waitFor("known account goes home", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertTrue(next(again) instanceof HomeActivity);

        // A different Twitter id means a new account again.
        TwitterAuthClient.setAccount(new User(twitterId + 1, "Gus", unique("gus"), null, "http://127.0.0.1/gus.png"));
        Prefs.with(app()).remove("user_data");
        Activity landingLast = startApp();
        click(landingLast, R.id.btnTwitter);
        // The latest dialog is remembered before the next screen opens, so the wait needs a new
        // dialog with a username field rather than one left from earlier.
        Dialog asked = ShadowDialog.getLatestDialog();
        next(landingLast);
        waitFor("another new account's username dialog", () -> ShadowDialog.getLatestDialog() != asked
                && ShadowDialog.getLatestDialog().findViewById(R.id.edUsername) != null);
    }
}
