/*
 * Holds the header fields of one request and turns them into a string map through toMap, which
 * callers can pass to AuthUtil.post as HTTP headers. The session and message IDs are random UUIDs
 * fixed when the object is built, so one instance repeats them in every map it produces. Most
 * other fields start with fixed defaults that the setters can replace.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * AccessHeader of UnifiedAccess Request
 */
public class AccessHeader {

    private String mMessageName;

    private String mSender = "APP";

    private String mReceiver;

    private String mDeviceId = "demo";

    /**
     * Starts as the scheme prefix with its trailing space, and setToken appends to it rather than
     * replacing it.
     */
    private String mToken = "Bearer ";

    private String mSessionId = UUID.randomUUID().toString();

    private String mInteractionId = "1";

    private String mMessageId = UUID.randomUUID().toString();

    private String mLocate = "CN";

    private String mAppVersion = "10-0";

    private String mEmuiVersion = "11-0";

    private String mContentType = HttpConfig.FORM_MULTIPART;

    /**
     * Wrapper types, so null means the setter never ran, and toMap then leaves that key out.
     */
    private Integer mDeviceType;

    private String mLanguage;

    private Integer mPerson;

    public String getMessageName() {
        return mMessageName;
    }

    public String getToken() {
        return mToken;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setMessageName(String messageName) {
        mMessageName = messageName;
    }

    public void setPerson(int person) {
        mPerson = person;
    }

    public void setReceiver(String receiver) {
        mReceiver = receiver;
    }

    public void setSender(String sender) {
        mSender = sender;
    }

    /**
     * Appends to the current value: setToken("abc") yields "Bearer abc", and a second
     * setToken("def") yields "Bearer abcdef", so one call per instance gives a single token.
     */
    public void setToken(String token) {
        mToken = mToken + token;
    }

    /**
     * Builds a new map on each call with the twelve fixed keys, whose message name and receiver
     * values stay null until set. Device type, language and person are added only after their
     * setters have run.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put(HttpConfig.ACCESS_MESSAGENAME, mMessageName);
        map.put(HttpConfig.ACCESS_SENDER, mSender);
        map.put(HttpConfig.ACCESS_RECEIVER, mReceiver);
        map.put(HttpConfig.ACCESS_DEVICEID, mDeviceId);
        map.put(HttpConfig.ACCESS_TOKEN, mToken);
        map.put(HttpConfig.ACCESS_SESSIONID, mSessionId);
        map.put(HttpConfig.ACCESS_INTERACTIONID, mInteractionId);
        map.put(HttpConfig.ACCESS_MESSAGEID, mMessageId);
        map.put(HttpConfig.ACCESS_LOCATE, mLocate);
        map.put(HttpConfig.ACCESS_APP_VERSION, mAppVersion);
        map.put(HttpConfig.ACCESS_EMUI_VERSION, mEmuiVersion);
        map.put(HttpConfig.ACCESS_CONTENT_TYPE, mContentType);
        if (mDeviceType != null) {
            map.put(HttpConfig.ACCESS_DEVICETYPE, mDeviceType.toString());
        }

        if (mLanguage != null) {
            map.put(HttpConfig.ACCESS_LANGUAGE, mLanguage);
        }
        if (mPerson != null) {
            map.put(HttpConfig.ACCESS_PERSON, mPerson.toString());
        }

        return map;
    }

    @Override
    public String toString() {
        // Shows only the session ID, so logging the header prints none of the other fields.
        return "AccessHeader{" +
            "mSessionId='" + mSessionId + '\'' +
            '}';
    }
}
