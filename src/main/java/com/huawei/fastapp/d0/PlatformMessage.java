package com.huawei.fastapp.d0;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * platform message send info
 *
 */
public class PlatformMessage implements Serializable {
    private static final long serialVersionUID = -1L;

    private JSONObject content;

    private boolean keepAlive = false;

    private String messageId;

    /**
     * PlatformMessageReq Constructor
     *
     * @param content send content
     */
    public PlatformMessage(JSONObject content) {
        this.content = content;
        // The id is the creation time in milliseconds, so two messages built in the same
        // millisecond get the same id. Call setMessageId where a distinct id is required.
        this.messageId = "" + System.currentTimeMillis();
    }

    /**
     * PlatformMessageReq Constructor
     *
     * @param content send content
     * @param keepAlive whether need alive
     */
    public PlatformMessage(JSONObject content, boolean keepAlive) {
        this.content = content;
        this.keepAlive = keepAlive;
        this.messageId = "" + System.currentTimeMillis();
    }

    /**
     * setContent
     *
     * @param content message content
     */
    public void setContent(JSONObject content) {
        this.content = content;
    }

    /**
     * getMessageId
     *
     * @return messageId
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * getMsgId
     *
     * @return msgId of the content, or empty if there is no content
     */
    public String getMsgId() {
        // Returns "" when there is no content, but null when the content has no msgId key.
        if (content == null) {
            return "";
        }
        return content.getString("msgId");
    }

    /**
     * getContent
     *
     * @return PlatformMessageReq content
     */
    public JSONObject getContent() {
        return content;
    }

    /**
     * isKeepAlive
     *
     * @return keepAlive
     */
    public boolean isKeepAlive() {
        return keepAlive;
    }

    @Override
    public String toString() {
        return "PlatformMessage{" + "msgContent=" + content + ", keepAlive=" + keepAlive
            + ", messageID='" + messageId + '\'' + '}';
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }


    /**
     * Null-tolerant wrapper, so a possibly null message can be logged directly.
     */
    public static String describe(PlatformMessage msg) {
        if (msg == null) {
            return "null";
        }
        return msg.toString();
    }
}
