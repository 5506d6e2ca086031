/*
 * Has the same shape as the user-search response: the inherited success and msg, plus a UserData
 * list under "data" that is null when that key is absent.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

// Response of check_contact.php.
public class PojoInviteFriend extends PojoSuccess {

    @Expose
    @SerializedName("data")
    private List<UserData> data;

    public List<UserData> getData() {
        return data;
    }
}
