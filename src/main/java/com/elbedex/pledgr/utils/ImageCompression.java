/*
 * Reads only the image's dimensions first, then picks a power-of-two sample size that brings the
 * longer side down to 1280 or less. It decodes at that size, writes a JPEG at quality 80 into the
 * folder named by the second parameter, and hands the file, or null, to the callback on the main
 * thread. Only the first two parameters are read here.
 */
package com.elbedex.pledgr.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Writes a sub-sampled JPEG copy of an image: execute(imagePath, outDir, flag, size).
public class ImageCompression extends AsyncTask<String, Void, File> {

    public interface SampledImageAsyncResp {
        void onSampledImageAsyncPostExecute(File file);
    }

    /**
     * Upper limit, in pixels, for the longer side of the decoded image.
     */
    private static final int MAX_SIDE = 1280;
    private SampledImageAsyncResp mCallback;

    public ImageCompression(SampledImageAsyncResp callback) {
        mCallback = callback;
    }

    @Override
    protected File doInBackground(String... params) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(params[0], options);
        int sample = 1;
        // Integer division. Example: for 4000x3000, 4000/1 and 4000/2=2000 both exceed 1280, while
        // 4000/4=1000 does not, so sample is 4 and the result is about 1000x750. An unreadable
        // file leaves the sizes non-positive, the loop is skipped and the decode below returns
        // null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(params[0], options);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(params[1]);
        // The result of mkdirs is not checked. If the folder cannot be made, the FileOutputStream
        // throws, that exception is an IOException, and null is returned.
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        // Called even when the result is null, so the callback must handle a missing file.
        mCallback.onSampledImageAsyncPostExecute(file);
    }
}
