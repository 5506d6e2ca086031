/*
 * Response holding a list of PojoReply items, on top of the PojoSuccess fields. Gson binds the
 * list to the JSON key data through the annotations below.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PojoGetReply extends PojoSuccess {

    @Expose
    @SerializedName("data")
    private List<PojoReply> data;

    public List<PojoReply> getData() {
        return data;
    }

    public void setData(List<PojoReply> data) {
        this.data = data;
    }
}
