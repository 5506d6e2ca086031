/*
 * Stateless static helpers used across screens. startFragmentTransaction builds a transaction but
 * does not commit it, so every caller ends with commit(), as the activities do. Its animType picks
 * one of three animation sets.
 */
package com.elbedex.pledgr.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.elbedex.pledgr.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Shared helpers: dialogs, keyboard, network, messages, camera file, fragment transactions.
public class GeneralFunctions {

    /**
     * Returns the dialog without showing it. The dialog has no title, a transparent background and
     * only a spinner, and since it cannot be cancelled by Back or an outside tap, the caller must
     * both show and dismiss it.
     */
    public static Dialog createProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * A null activity does nothing. When no view has focus, the decor view's window token is used
     * so the keyboard is still hidden.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True only when there is an active network that reports it is connected; this says nothing
     * about whether the server can be reached.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Creates an empty, uniquely named JPEG file for a camera capture in the public
     * Pictures/Pledgr folder. Throws IOException if the file cannot be created.
     */
    public static File setUpPhotoFile() throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pledgr");
        // If the folder is missing and cannot be made, dir becomes null and createTempFile falls
        // back to the system temporary directory.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = null;
        }
        // Locale.US keeps ASCII digits whatever the device locale. createTempFile adds random
        // characters after the prefix, giving names of the form IMG_yyyyMMdd_HHmmss_<random>.jpg.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile("IMG_" + stamp + "_", ".jpg", dir);
    }

    /**
     * A null view or message does nothing.
     */
    public static void showSnack(View view, String message, boolean longDuration) {
        if (view != null && message != null) {
            Snackbar.make(view, message, longDuration ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
        }
    }

    public static void showNetworkError(View view) {
        showSnack(view, "Please check your internet connection", true);
    }

    public static void showRetrofitError(View view) {
        showSnack(view, "Something went wrong. Please try again", true);
    }

    /**
     * Example: HomeActivity passes replace=true, addToBackStack=false and animType 1, which gives
     * ft.replace, no back-stack entry and no_animation both ways. animType 3 slides right-to-left
     * and reverses on pop, 5 slides up over a still screen and back down on pop, and any other
     * value sets no custom animations.
     */
    public static FragmentTransaction startFragmentTransaction(FragmentManager fm, Fragment fragment, String tag,
                                                               int containerId, boolean replace,
                                                               boolean addToBackStack, int animType) {
        FragmentTransaction ft = fm.beginTransaction();
        switch (animType) {
            case 1:
                ft.setCustomAnimations(R.anim.no_animation, R.anim.no_animation);
                break;
            case 3:
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case 5:
                ft.setCustomAnimations(R.anim.slide_in_up, R.anim.stay, R.anim.stay, R.anim.slide_out_down);
                break;
        }
        if (replace) {
            ft.replace(containerId, fragment, tag);
        } else {
            ft.add(containerId, fragment, tag);
        }
        // The tag doubles as the fragment tag and the back-stack entry name; callers shown here
        // pass "".
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        return ft;
    }
}
