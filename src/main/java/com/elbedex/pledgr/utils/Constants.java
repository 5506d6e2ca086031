/*
 * Holds the folder on external storage, ending in Pledgr/Images, for user photos. The path is
 * computed once, when the class is first loaded.
 */
package com.elbedex.pledgr.utils;

import android.os.Environment;

// App constants.
public class Constants {

    public static final String LOCAL_STORAGE_BASE_PATH_FOR_USER_PHOTOS =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pledgr/Images";
}
