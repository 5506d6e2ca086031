package com.elbedex.pledgr.utils;

// Static wrapper over android.util.Log.
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
