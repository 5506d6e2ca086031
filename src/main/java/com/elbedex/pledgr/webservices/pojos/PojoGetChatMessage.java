/*
 * Read-only holder that Gson fills from one message object; ids and text all arrive as strings,
 * and a key missing from the JSON leaves its getter returning null.
 */
package com.elbedex.pledgr.webservices.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// One chat message.
public class PojoGetChatMessage {

    @Expose
    @SerializedName("chat_id")
    private String chatId;

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("message")
    private String message;

    public String getChatId() {
        return chatId;
    }

    public String getUserId() {
        return userId;
    }

    public String getMessage() {
        return message;
    }
}
