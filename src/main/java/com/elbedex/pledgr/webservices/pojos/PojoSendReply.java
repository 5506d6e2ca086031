/*
 * Response holding a single PojoReply, which Gson binds to the JSON key data, alongside the
 * inherited PojoSuccess fields.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoSendReply extends PojoSuccess{

    @Expose
    @SerializedName("data")
    private PojoReply data;

    public PojoReply getData() {
        return data;
    }

    public void setData(PojoReply data) {
        this.data = data;
    }
}
