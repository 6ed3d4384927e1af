/*
 * Plain mutable holder for a card's id, minimum platform version, version, raw content string,
 * parsed JSON content, timestamp and signature. Getters and setters do no checks or conversion, so
 * the raw content and jsonContent are stored independently and nothing keeps them in step.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * Data bean of quick card.
 */
public class QuickCardBean {

    private String cardId;

    private int minPlatformVersion;

    private int version;

    private String content;

    /**
     * Set only through setJsonContent; setContent does not parse into this field.
     */
    private JSONObject jsonContent;

    private long timestamp;

    private String sign;

    public String getCardId() {
        return cardId;
    }

    public int getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    /**
     * Whether the card content is empty.
     *
     * @return True for empty content, otherwise false.
     */
    public boolean isContentEmpty() {
        // True for null or zero-length content; content made only of whitespace counts as
        // non-empty.
        return TextUtils.isEmpty(content);
    }

    public JSONObject getJsonContent() {
        return jsonContent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Leaves every String and JSON field null and every number at 0.
     */
    public QuickCardBean() {
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public void setJsonContent(JSONObject jsonContent) {
        this.jsonContent = jsonContent;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // Leaves out jsonContent and prints content and sign in full; version and timestamp appear
        // under the short labels ver and ts.
        return "QuickCardBean{" +
                "cardId='" + cardId + '\'' +
                ", minPlatformVersion=" + minPlatformVersion +
                ", ver=" + version +
                ", content='" + content + '\'' +
                ", ts=" + timestamp +
                ", sign='" + sign + '\'' +
                '}';
    }
}
