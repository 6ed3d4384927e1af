/*
 * Carries the parameters of one outgoing request, such as receiver, message name, device, URL,
 * token and JSON body, through plain getters and setters. checkRequiredParameter decides whether
 * enough of them are set for the request to be sent, and it logs the first one that is missing.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.text.TextUtils;

import com.huawei.hiai.pdk.utils.HiAILog;

/**
 * AccessInfo for send request
 */
public class AccessInfo {

    private static final String TAG = "AccessInfo";

    private String mMessageName;

    private String mReceiver;

    private String mSender;

    private String mDeviceId;

    private String mLanguage;

    private String mToken;

    private String mJsonBody;

    private String mUrl;

    /**
     * Primitive ints, so they read 0 until set, and a 0 cannot be told apart from a value that was
     * never given.
     */
    private int mDeviceType;

    private int mPerson;

    /**
     * Checks run in this order and stop at the first failure: receiver, message name, device ID,
     * URL, then token. The first four fail only on null, so an empty receiver "" passes, while the
     * token fails on null and on "" alike. Sender, language, body, device type and person are not
     * checked at all.
     */
    public boolean checkRequiredParameter() {
        if (getReceiver() == null) {
            HiAILog.e(TAG, "receiver parameter is empty");
            return false;
        } else if (getMessageName() == null) {
            HiAILog.e(TAG, "message name parameter is empty");
            return false;
        } else if (getDeviceId() == null) {
            HiAILog.e(TAG, "device ID parameter is empty");
            return false;
        } else if (getUrl() == null) {
            HiAILog.e(TAG, "URL parameter is empty");
            return false;
        } else {
            if (TextUtils.isEmpty(getToken())) {
                HiAILog.e(TAG, "AccessToken is empty");
                return false;
            }
            return true;
        }
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getJsonBody() {
        return mJsonBody;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getMessageName() {
        return mMessageName;
    }

    public int getPerson() {
        return mPerson;
    }

    public String getReceiver() {
        return mReceiver;
    }

    public String getSender() {
        return mSender;
    }

    public String getToken() {
        return mToken;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setBody(String body) {
        mJsonBody = body;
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

    public void setToken(String token) {
        mToken = token;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
