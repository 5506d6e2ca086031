/*
 * Response holding a list of chat messages, on top of the status fields inherited from
 * PojoSuccess.
 */
package com.elbedex.pledgr.webservices.pojos;

import java.util.List;

public class PojoGetChat extends PojoSuccess {

    private List<PojoGetChatMessage> data;

    public List<PojoGetChatMessage> getData() {
        return data;
    }

    public void setData(List<PojoGetChatMessage> data) {
        this.data = data;
    }
}
