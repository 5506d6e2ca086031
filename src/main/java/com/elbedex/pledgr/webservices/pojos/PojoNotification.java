/*
 * Wraps a list of PojoNotificationData under "data" with the inherited success and msg; getData is
 * null when that key is missing.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

// Response of get_notification.php.
public class PojoNotification extends PojoSuccess {

    @Expose
    @SerializedName("data")
    private List<PojoNotificationData> data;

    public List<PojoNotificationData> getData() {
        return data;
    }
}
