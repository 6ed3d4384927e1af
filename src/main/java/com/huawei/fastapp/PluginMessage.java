package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A message from the app to a plugin rpk process; the plugin answers with a ReplyPlatformMessage
 * carrying the same message id.
 */
public class PluginMessage implements Serializable {
    private static final long serialVersionUID = -1L;

    private static final AtomicLong LAST_ID = new AtomicLong();

    private JSONObject content;

    /**
     * Kept-alive messages (subscriptions) may be answered many times and never time out.
     */
    private boolean keepAlive = false;

    private String messageID;

    public PluginMessage(JSONObject content) {
        this(content, false);
    }

    public PluginMessage(JSONObject content, boolean keepAlive) {
        this.content = content;
        this.keepAlive = keepAlive;
        // The creation time in milliseconds, as for the other platform messages, raised past the last id so each is unique.
        this.messageID = "" + nextId();
    }

    private static long nextId() {
        long now = System.currentTimeMillis();
        while (true) {
            long last = LAST_ID.get();
            long next = Math.max(now, last + 1);
            if (LAST_ID.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    /**
     * The action of the message: its "msgId" entry (for example "query_service").
     */
    public String getMethodName() {
        return content == null ? "" : content.getString("msgId");
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * True for kept-alive messages, which wait for replies without a timeout.
     */
    public boolean isReplyRequired() {
        return keepAlive;
    }

    @Override
    public String toString() {
        return "PluginMessage{" + "msgContent=" + content + ", keepAlive=" + keepAlive + ", messageID='" + messageID
                + '\'' + '}';
    }

    public static String toSafeString(PluginMessage message) {
        if (message == null) {
            return "null";
        }
        return message.toString();
    }
}
