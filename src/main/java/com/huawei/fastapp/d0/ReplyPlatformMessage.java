/*
 * Serializable reply that pairs JSON content with the id of the message it answers and a keepAlive
 * flag. keepAlive starts false and changes only through setKeepAlive. The static describe helper
 * returns "null" for a null reply instead of throwing.
 */
package com.huawei.fastapp.d0;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * reply message
 *
 */
public class ReplyPlatformMessage implements Serializable {
    private static final long serialVersionUID = -1L;

    private JSONObject content;

    private boolean keepAlive = false;

    /**
     * This field is public, so it can be changed directly without going through setMessageId.
     */
    public String messageId;

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * getContent
     *
     * @return reply content
     */
    public JSONObject getContent() {
        return content;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    /**
     * ReplyPlatformMessage Constructor
     *
     * @param messageId message id
     * @param content message content
     */
    public ReplyPlatformMessage(String messageId, JSONObject content) {
        this.content = content;
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        // The string includes the id and content but not keepAlive.
        return "ReplyPlatformMessage{" + "messageID='" + messageId + '\'' + ", replayContent="
            + content + '}';
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }


    public static String describe(ReplyPlatformMessage msg) {
        if (msg == null) {
            return "null";
        }
        return msg.toString();
    }
}
