package com.elbedex.pledgr.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

// Click listener that tells a double tap (within 300 ms) from a single tap: the single tap waits
// out that window on the main looper and is dropped when a second tap comes.
public abstract class DoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME = 300;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingSingleClick;

    @Override
    public void onClick(final View v) {
        if (pendingSingleClick != null) {
            handler.removeCallbacks(pendingSingleClick);
            pendingSingleClick = null;
            onDoubleClick(v);
        } else {
            pendingSingleClick = new Runnable() {
                @Override
                public void run() {
                    pendingSingleClick = null;
                    onSingleClick(v);
                }
            };
            handler.postDelayed(pendingSingleClick, DOUBLE_CLICK_TIME);
        }
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);
}
