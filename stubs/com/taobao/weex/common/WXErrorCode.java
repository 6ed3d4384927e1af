// Stand-in for the JS bridge's error codes (com.taobao.weex.common.WXErrorCode).
package com.taobao.weex.common;

/**
 * Only three codes are defined here; Weex's own enum defines many more.
 */
public enum WXErrorCode {
    WX_ERR_JS_EXECUTE("-9400", "js execute runtime error."),
    WX_ERR_JSBRIDGE("-9600", "js bridge error."),
    WX_ERR_INVOKE_NATIVE("-9900", "invoke native error.");

    private final String errorCode;
    private final String errorMsg;

    WXErrorCode(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
