/*
 * Holds the header fields for a request whose message name is fixed to "generateToken" and exposes
 * them as a string map through toMap. Only the receiver and device ID take values from callers.
 * The session ID is a random UUID drawn at construction and drawn again by setSessionId.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * AuthHeader of UnifiedAccess Request
 */
public class AuthHeader {

    private String mMessageName = "generateToken";

    private String mSender = "APP";

    private String mReceiver;

    private String mDeviceId;

    private String mSessionId = UUID.randomUUID().toString();

    private String mInteractionId = "1";

    private String mLocate = "CN";

    private String mAppVersion = "11-0";

    private String mContentType = HttpConfig.FORM_MULTIPART;

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getReceiver() {
        return mReceiver;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setReceiver(String receiver) {
        mReceiver = receiver;
    }

    /**
     * Takes no argument, and each call replaces the session ID with a new random UUID, so maps
     * built before and after the call differ in that value.
     */
    public void setSessionId() {
        mSessionId = UUID.randomUUID().toString();
    }

    /**
     * Always returns nine entries, and receiver and device ID map to null until they are set. The
     * app version goes under the key "appVersion", unlike the "app-version" key that AccessHeader
     * uses.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put(HttpConfig.ACCESS_MESSAGENAME, mMessageName);
        map.put(HttpConfig.ACCESS_SENDER, mSender);
        map.put(HttpConfig.ACCESS_RECEIVER, mReceiver);
        map.put(HttpConfig.ACCESS_DEVICEID, mDeviceId);
        map.put(HttpConfig.ACCESS_SESSIONID, mSessionId);
        map.put(HttpConfig.ACCESS_INTERACTIONID, mInteractionId);
        map.put(HttpConfig.ACCESS_LOCATE, mLocate);
        map.put(HttpConfig.AUTH_APP_VERSION, mAppVersion);
        map.put(HttpConfig.CONTENT_TYPE, mContentType);

        return map;
    }

    @Override
    public String toString() {
        return "AuthHeader{" +
            "mSessionId='" + mSessionId + '\'' +
            '}';
    }
}
