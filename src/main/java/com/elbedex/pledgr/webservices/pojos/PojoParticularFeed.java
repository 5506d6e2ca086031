/*
 * Unlike the list responses, "data" here is a single object, read into PojoParticularFeedGet and
 * null when the key is absent.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Response of get_particular_feeds.php.
public class PojoParticularFeed extends PojoSuccess {

    @Expose
    @SerializedName("data")
    private PojoParticularFeedGet data;

    public PojoParticularFeedGet getData() {
        return data;
    }
}
