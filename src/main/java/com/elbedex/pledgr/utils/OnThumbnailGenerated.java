/*
 * Receives an extracted video frame with its target view; VideoThumbnail invokes it.
 */
package com.elbedex.pledgr.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnThumbnailGenerated {
    void thumbnail(Bitmap bitmap, ImageView reference);
}
