/*
 * Response whose data field carries one chat message, alongside the PojoSuccess fields.
 */
package com.elbedex.pledgr.webservices.pojos;

public class PojoSendMessage extends PojoSuccess {

    private PojoGetChatMessage data;

    public PojoGetChatMessage getData() {
        return data;
    }

    public void setData(PojoGetChatMessage data) {
        this.data = data;
    }
}
