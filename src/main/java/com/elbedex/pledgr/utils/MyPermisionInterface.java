/*
 * Declares one no-argument callback, onPermissionOk, for callers to implement.
 */
package com.elbedex.pledgr.utils;

public interface MyPermisionInterface {
    void onPermissionOk();
}
