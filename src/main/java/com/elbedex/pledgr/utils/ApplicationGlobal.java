package com.elbedex.pledgr.utils;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

// The app's Application: holds the logged-in user id and initialises Fresco.
public class ApplicationGlobal extends Application {

    public static String user_id;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
