/*
 * Exposes one permission-name string constant, scoped to the app's package, for lookup from code.
 */
package com.elbedex.pledgr;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.elbedex.pledgr.permission.C2D_MESSAGE";
    }
}
