// Stand-in for the JS bridge's script exception record (com.taobao.weex.common.WXJSExceptionInfo).
package com.taobao.weex.common;

import java.util.Map;

public class WXJSExceptionInfo {
    private String mInstanceId;
    private String mBundleUrl;
    private WXErrorCode mErrCode;
    private String mFunction;
    private String mException;
    private Map<String, String> mExtParams;

    public WXJSExceptionInfo(String instanceId, String bundleUrl, WXErrorCode errCode, String function,
            String exception, Map<String, String> extParams) {
        mInstanceId = instanceId;
        mBundleUrl = bundleUrl;
        mErrCode = errCode;
        mFunction = function;
        mException = exception;
        mExtParams = extParams;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public WXErrorCode getErrCode() {
        return mErrCode;
    }

    public String getFunction() {
        return mFunction;
    }

    public String getException() {
        return mException;
    }

    public Map<String, String> getExtParams() {
        return mExtParams;
    }

    @Override
    public String toString() {
        return "WXJSExceptionInfo{instanceId=" + mInstanceId + ", bundleUrl=" + mBundleUrl + ", errCode=" + mErrCode
                + ", function=" + mFunction + ", exception=" + mException + "}";
    }
}
