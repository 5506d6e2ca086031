package com.elbedex.pledgr.utils;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

// The app's Application: holds the logged-in user id and initialises Fresco once for every
// screen, with its native code off: downloaded bytes stay on the Java heap and JPEGs go through
// the Java transcoder.
public class ApplicationGlobal extends Application {

    public static String user_id;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .experiment().setNativeCodeDisabled(true).build());
    }
}
