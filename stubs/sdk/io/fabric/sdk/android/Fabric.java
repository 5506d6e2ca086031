// Stand-in for the Fabric SDK: with() only records the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    public static final List<Kit> kits = new ArrayList<>();

    public static void with(Context context, Kit... newKits) {
        kits.addAll(Arrays.asList(newKits));
    }
}
