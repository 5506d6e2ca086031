package com.elbedex.pledgr;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elbedex.pledgr.activities.MainActivity;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.api.WebConstants;
import com.elbedex.pledgr.webservices.pojos.PojoRegister;
import com.facebook.drawee.view.SimpleDraweeView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the backend stand-in, started once on the port of pledgr.base.url. */
@RunWith(RobolectricTestRunner.class)
public abstract class PledgrTestBase {

    /** What the app shows for a reply it can't use. */
    protected static final String ERROR = "Something went wrong. Please try again";
    protected static BackendServer server;
    private static int counter;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(URI.create(WebConstants.ACTION_BASE_URL).getPort());
        }
        server.setDown();
        // Each test is a new process: no receiver or subscriber of an earlier test's screens is left.
        for (Class<?> c : new Class<?>[]{LocalBroadcastManager.class, EventBus.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    protected static String unique(String prefix) {
        return prefix + System.nanoTime() % 1000000 + (counter++);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds, while the HTTP replies come in. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the requests in flight be answered and their callbacks run. */
    protected static void settle() {
        for (int i = 0; i < 60; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the app at its launcher and returns the screen that the splash opened. */
    protected static Activity startApp(Intent intent) {
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idleFor(2100);
        return next(main);
    }

    protected static Activity startApp() {
        return startApp(new Intent(app(), MainActivity.class));
    }

    /** The user leaves the screen for another and comes back to it. */
    protected static void leaveAndComeBack(Activity activity) {
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(activity);
        i.callActivityOnStop(activity);
        i.callActivityOnRestart(activity);
        i.callActivityOnStart(activity);
        i.callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the activity that the given one started last. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return launch(intent);
    }

    @SuppressWarnings("unchecked")
    protected static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The view of the fragment shown in R.id.flContainer, else the window. */
    protected static View screen(Activity activity) {
        Fragment f = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.flContainer);
        return f != null && f.getView() != null ? f.getView() : activity.getWindow().getDecorView();
    }

    protected static Fragment fragment(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    protected static void click(Activity activity, int id) {
        click(screen(activity).findViewById(id));
    }

    protected static void click(View view) {
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A single tap on a pledge's picture or play button: it acts once the double-tap window has passed. */
    protected static void tap(View picture) {
        click(picture);
        idleFor(300);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) screen(activity).findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) screen(activity).findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The image request of a Fresco view, as its controller describes it. */
    protected static String picture(View v, int id) {
        return String.valueOf(((SimpleDraweeView) v.findViewById(id)).getController());
    }

    /** Whether a Fresco view has decoded its picture and shows it. */
    protected static boolean hasPicture(View v, int id) {
        return ((SimpleDraweeView) v.findViewById(id)).getHierarchy().hasImage();
    }

    /** The drawable resource of a row's status sticker, or 0. */
    protected static int sticker(View v) {
        Drawable d = ((ImageView) v.findViewById(R.id.imgStatus)).getDrawable();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the Snackbar shown on the activity, or null. */
    protected static String snack(Activity activity) {
        View v = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** Picks an item of the latest (framework or support) alert dialog's list. */
    protected static void chooseItem(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        list.performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the latest alert dialog. */
    protected static void pressButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        click(d instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which));
    }

    /** The user answers the activity's last permission request: every permission granted or denied. */
    protected static void answerPermissions(Activity activity, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /** Takes a photo on the screen while the system recreates it behind the camera; returns the new screen once it says something. */
    protected static Activity photoAfterRecreation(Activity a) {
        Robolectric.setupContentProvider(Gallery.class, "media");
        click(a, R.id.imgProfile);
        chooseItem(0);
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        // the recreated screen has lost the photo's path
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(a), "controller");
        Activity again = (Activity) screen.recreate().get();
        shadowOf(again).receiveResult(shot, Activity.RESULT_OK, new Intent());
        waitFor("message", () -> snack(again) != null);
        return again;
    }

    /** Makes a user on the stand-in and signs them in as the login job leaves it: "user_data" saved. */
    protected static String signIn(String first) throws Exception {
        String email = unique(first.toLowerCase()) + "@example.com";
        server.addUser(first, "Tester", unique(first.toLowerCase()), email, "secret1");
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("password", "secret1");
        PojoRegister body = RestClient.get().apiLogin(map).execute().body();
        assertEquals(Integer.valueOf(1), body.getSuccess());
        Prefs.with(app()).save("user_data", body.getData());
        return body.getData().getUser_id();
    }

    /** Answers the next gallery pick with a file of the given name, a JPEG as a camera takes, served by the content resolver. */
    protected static Intent galleryPick(String uri, String fileName, int bytes) throws Exception {
        File file = new File(app().getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            jpeg.writeTo(out);
            out.write(new byte[Math.max(0, bytes - jpeg.size())]);
        }
        Gallery.paths.put(uri, file.getAbsolutePath());
        Robolectric.setupContentProvider(Gallery.class, "media");
        return new Intent().setData(Uri.parse(uri));
    }

    /** The phone's media store: the picked item's file path in its "_data" column. */
    public static class Gallery extends ContentProvider {
        static final Map<String, String> paths = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{paths.get(uri.toString())});
            return cursor;
        }

        /** Scans a camera's output file on its way to the camera; the file:// address stays as it is. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
