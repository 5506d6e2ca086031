package com.elbedex.pledgr.utils;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

// The app's Application: holds the logged-in user id and initialises Fresco, which keeps
// downloaded bytes on the Java heap.
public class ApplicationGlobal extends Application {

    public static String user_id;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }
}
