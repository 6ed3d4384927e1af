/*
 * Keeps the current channel context (call type, referrer, channel ID, global trace, third-party
 * package) in one process-wide instance. setChannelParams copies values in, getChannelParams
 * copies them out into a new ChannelParams, and resetChannelParams clears them.
 * isGlobalChannelLife reports whether any channel value is present. A separate third ID is stored
 * alongside, and set and reset leave it as it is.
 */
package com.huawei.appgallery.channelmanager.impl;

import android.text.TextUtils;

import com.huawei.appgallery.channelmanager.api.ChannelParams;

public final class ChannelImpl {

    private static final ChannelImpl INSTANCE = new ChannelImpl();

    private String mReferrer = null;
    private String mChannelId = null;
    private String mCallType = null;
    /**
     * The empty value here is the literal text "null", not a null reference; reset and set both
     * fall back to that text.
     */
    private String mGlobalTrace = "null";
    private String mThirdPartyPkg = null;
    
    private String mThirdId = null;

    private ChannelImpl() {}

    public static ChannelImpl getInstance() {
        return INSTANCE;
    }

    public ChannelParams getChannelParams() {
        ChannelParams channelParams = new ChannelParams();
        channelParams.callType = mCallType;
        channelParams.referrer = mReferrer;
        channelParams.channelId = mChannelId;
        channelParams.globalTrace = mGlobalTrace;
        channelParams.thirdPartyPkg = mThirdPartyPkg;
        return channelParams;
    }

    /**
     * The global trace is left out because it is never empty, since it falls back to "null";
     * including it would make this always true.
     */
    public boolean isGlobalChannelLife() {
        return ((! TextUtils.isEmpty(mChannelId))
                || (! TextUtils.isEmpty(mReferrer))
                || (! TextUtils.isEmpty(mCallType))
                || (! TextUtils.isEmpty(mThirdPartyPkg)));
    }

    public void resetChannelParams() {
        mCallType = null;
        mReferrer = null;
        mChannelId = null;
        mGlobalTrace = "null";
        mThirdPartyPkg = null;
    }

    public void setChannelParams(ChannelParams channelParams) {
        mCallType = channelParams.callType;
        mReferrer = channelParams.referrer;
        mChannelId = channelParams.channelId;
        // Example: a null or empty incoming trace is stored as "null", while "abc" is stored as
        // given.
        mGlobalTrace = (! TextUtils.isEmpty(channelParams.globalTrace))
                ? channelParams.globalTrace : "null";
        mThirdPartyPkg = channelParams.thirdPartyPkg;
    }

    public String getThirdId() {
        return mThirdId;
    }

    public void setThirdId(String mThirdId) {
        this.mThirdId = mThirdId;
    }
}
