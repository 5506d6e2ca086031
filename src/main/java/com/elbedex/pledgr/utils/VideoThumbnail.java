/*
 * Reads one frame from a video path or URL off the UI thread and shows it in a given ImageView.
 * The constructor tags the view with the task. doInBackground stores the frame in the public
 * bitmap field instead of returning it. On the UI thread, onPostExecute passes the frame to the
 * OnThumbnailGenerated callback and then to the view, but only while the view's tag is still this
 * task.
 */
package com.elbedex.pledgr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import java.util.ArrayList;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class VideoThumbnail extends AsyncTask<String, String, String> {

    private OnThumbnailGenerated mOnThumbnailGenerated;
    private Context mContext;
    private Prefs mPrefs;
    public Bitmap bitmap;
    private List<String> list;
    private String videoStr;
    private ImageView imageView;

    public VideoThumbnail(Context context, OnThumbnailGenerated onThumbnailGenerated, ImageView imageView) {
        this.mOnThumbnailGenerated = onThumbnailGenerated;
        this.mContext = context;
        this.imageView = imageView;
        // The view shows the frame of the last task made for it, so a recycled row drops the frame
        // of the post it showed before.
        imageView.setTag(this);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mPrefs = Prefs.with(mContext);
        list = new ArrayList<>();

    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first argument is read, so execute() needs at least one path; extra arguments
        // are ignored.
        videoStr = new String(params[0]);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // API 14 and later use the overload that takes request headers, here an empty map;
            // older releases use the single-string form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoStr, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoStr);
            // With no time argument the retriever picks a representative frame; a null result
            // leaves bitmap null and nothing is shown.
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            // Failures are only logged, and bitmap stays null, so onPostExecute skips both the
            // callback and the view update.
            e.printStackTrace();
            try {
                throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The AsyncTask result is unused; the frame reaches onPostExecute through the bitmap
        // field.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The identity check drops a stale frame: once a later VideoThumbnail has retagged this
        // view, only that task may draw into it.
        if (bitmap != null && imageView.getTag() == this) {
            mOnThumbnailGenerated.thumbnail(bitmap, imageView);
            imageView.setImageBitmap(bitmap);
            list.clear();
        }
    }
}
