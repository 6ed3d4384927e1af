package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Serializable holder pairing a message ID with its JSON reply content and a replied flag that
 * starts false. toString omits the flag.
 */
public class ReplyPlatformMessage implements Serializable {

    private static final long serialVersionUID = -1L;
    public String messageID;

    /**
     * Reply payload; set by the constructor and replaceable through setReplayContent.
     */
    private JSONObject replayContent;
    private boolean replied = false;

    public ReplyPlatformMessage(String messageID, JSONObject replayContent) {
        this.replayContent = replayContent;
        this.messageID = messageID;
    }

    public String getMessageID() {
        return messageID;
    }

    public JSONObject getReplayContent() {
        return replayContent;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public void setReplayContent(JSONObject replayContent) {
        this.replayContent = replayContent;
    }

    @Override
    public String toString() {
        return "ReplyPlatformMessage{" + "messageID='" + messageID + '\'' + ", replayContent=" + replayContent + '}';
    }

    /**
     * Returns the literal "null" for a null message instead of throwing; otherwise it is the same
     * as toString.
     */
    public static String toSafeString(ReplyPlatformMessage message) {
        if (message == null) {
            return "null";
        }
        return message.toString();
    }
}
