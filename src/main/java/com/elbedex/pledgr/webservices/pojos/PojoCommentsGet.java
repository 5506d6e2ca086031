/*
 * Adds the list of comments under "data" to whatever PojoSuccess parses; the list is null when the
 * key is absent.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

// Response of get_comments.php.
public class PojoCommentsGet extends PojoSuccess {

    @Expose
    @SerializedName("data")
    private List<PojoComments> data;

    public List<PojoComments> getData() {
        return data;
    }
}
