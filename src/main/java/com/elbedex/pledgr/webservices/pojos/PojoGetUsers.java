/*
 * Adds a list of UserData under "data" to the inherited success and msg; an absent key leaves
 * getData returning null.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

// Response of search_user.php.
public class PojoGetUsers extends PojoSuccess {

    @Expose
    @SerializedName("data")
    private List<UserData> data;

    public List<UserData> getData() {
        return data;
    }
}
