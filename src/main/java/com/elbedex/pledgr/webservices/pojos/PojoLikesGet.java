/*
 * Wraps a list of PojoLikes under "data" with the inherited success and msg; getData is null when
 * that key is absent.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

// Response of get_likes.php.
public class PojoLikesGet extends PojoSuccess {

    @Expose
    @SerializedName("data")
    private List<PojoLikes> data;

    public List<PojoLikes> getData() {
        return data;
    }
}
