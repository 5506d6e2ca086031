/*
 * Works in two phases. doInBackground writes the first Bitmap as a JPEG at quality 90 away from
 * the main thread and returns the file, or null. onPostExecute then runs on the main thread and
 * builds an ACTION_SEND intent: image plus text when a file exists, text alone otherwise. It then
 * opens a chooser.
 */
package com.elbedex.pledgr.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Saves a post snapshot to a file and shares it with the given text (ACTION_SEND).
public class DownloadImagesTask extends AsyncTask<Bitmap, Void, File> {

    private Context mContext;
    private String mText;

    public DownloadImagesTask(Context context, String text) {
        mContext = context;
        mText = text;
    }

    @Override
    protected File doInBackground(Bitmap... params) {
        // With no bitmap the task still completes and shares the text alone.
        if (params.length == 0 || params[0] == null) {
            return null;
        }
        // Uses the app-specific Pictures folder, which is null when external storage is
        // unavailable. In that case the file goes to internal cache instead.
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        // The millisecond timestamp makes file names differ from one share to the next, for
        // example "share_1700000000000.jpg".
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            params[0].compress(Bitmap.CompressFormat.JPEG, 90, out);
            // If compress throws, close is skipped and null is returned, so the share falls back
            // to text.
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        Intent share = new Intent(Intent.ACTION_SEND);
        if (file != null) {
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        } else {
            share.setType("text/plain");
        }
        share.putExtra(Intent.EXTRA_TEXT, mText);
        // Starts an activity from the stored context, so the context passed to the constructor
        // must be able to start activities.
        mContext.startActivity(Intent.createChooser(share, "Share via"));
    }
}
