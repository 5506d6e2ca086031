// Stand-in for the Facebook SDK: shows the invite's two URLs in a plain AlertDialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        new AlertDialog.Builder(activity)
                .setMessage(content.getApplinkUrl() + "\n" + content.getPreviewImageUrl())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
