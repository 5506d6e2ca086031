/*
 * Adds the list under "data" to the inherited success and msg; getData hands back that field,
 * which is null when the key is absent.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

// Response of get_feeds.php.
public class PojoGetFeeds extends PojoSuccess {

    @Expose
    @SerializedName("data")
    private List<PojoFeeds> data;

    public List<PojoFeeds> getData() {
        return data;
    }
}
