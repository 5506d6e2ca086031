/*
 * Mutable holder for one public int, set through its constructor.
 */
package com.elbedex.pledgr.utils;

public class RefreshData {
    public int i;
    public RefreshData(int i) {
        this.i = i;
    }
}
