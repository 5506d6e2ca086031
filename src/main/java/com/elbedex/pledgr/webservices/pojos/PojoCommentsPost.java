/*
 * Here "data" holds a single PojoComments object rather than a list, so the two response types are
 * not interchangeable.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Response of comment_feeds.php.
public class PojoCommentsPost extends PojoSuccess {

    @Expose
    @SerializedName("data")
    private PojoComments data;

    public PojoComments getData() {
        return data;
    }
}
