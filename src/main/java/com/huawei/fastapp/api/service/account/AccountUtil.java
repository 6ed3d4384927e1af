/*
 * Shared constants and one failure helper for the account modules. The constants are the string
 * keys that ServiceWXAccount and WXAccountActivity use for Intent extras and saved-state Bundles,
 * the result tags carried under CALLBACK_RESULT, the login-type labels, and the error codes and
 * messages returned to script callbacks. The class holds no state, and reportFailure is its only
 * method.
 */
package com.huawei.fastapp.api.service.account;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

/**
 * util static
 */
public class AccountUtil {
    /**
     * Extra key for the script callback id. It goes to WXAccountActivity and comes back in its
     * result Intent so onActivityResult can rebuild the callback.
     */
    public static final String CALLBACK_ID = "callbackId";

    /**
     * Extra key whose value is RESULT_SUCCESS, RESULT_FAIL or RESULT_CANCEL.
     * ServiceWXAccount.onActivityResult switches on it and reports any other value as a failure.
     */
    public static final String CALLBACK_RESULT = "callbackResult";

    /**
     * 成功
     */
    public static final String RESULT_SUCCESS = "success";

    /**
     * 失败
     */
    public static final String RESULT_FAIL = "fail";

    /**
     * 取消
     */
    public static final String RESULT_CANCEL = "cancel";

    public static final String ERROR_MESSAGE = "ErrorMessage";

    public static final String ERROR_CODE = "ErrorCode";

    public static final String CODE = "code";

    public static final String LANG = "lang";

    public static final String COUNTRY = "country";

    /**
     * JSON key written, together with TIME, into the transaction string that
     * WXAccountActivity.buildTransaction attaches to each auth request.
     */
    public static final String WX_ACCOUNT_MARKER = "_WX_ACCOUNT_";

    public static final String TIME = "time";

    public static final String PACKAGE_NAME = "packageName";

    public static final String URL = "url";

    public static final String OPEN_ID = "openId";

    public static final String ACCESS_TOKEN = "accessToken";

    public static final String EXPIRES_IN = "expiresIn";

    public static final String USER_ID = "uid";

    public static final String REFRESH_TOKEN = "refreshToken";

    public static final String PHONE = "phone";

    /**
     * Bundle key for WXAccountActivity's request state, so a recreated activity still knows
     * whether a request was already sent.
     */
    public static final String ACCOUNT_STATE_KEY = "__account__state__";

    private static final String TAG = "AccountUtil";

    /**
     * 微信可用
     */
    public static final String TYPE_APP = "APP";

    public static final String TYPE_WEB = "WEB";

    /**
     * 都不可用
     */
    public static final String TYPE_NONE = "NONE";

    public static final String TYPE_KEY = "type";

    public static final int ERR_GENERIC = 1000;

    public static final int ERR_UNKNOWN_STATE = -2004;

    public static final int ERR_PARAM = 1000;

    public static final int ERR_APP_ID_NULL = 1001;

    public static final int ERR_SDK_INSTANCE = 1002;

    public static final int ERR_WEB_LOGIN = 101;

    public static final int ERR_WB_LOGIN = 102;

    public static final int ERR_QQ_LOGIN = 103;

    public static final String MSG_QQ_UNKNOWN_ERROR = "QQ_unknown_error";

    public static final String MSG_USER_REJECT = "user_reject";

    public static final String MSG_WX_NOT_INSTALLED = "wx_not_install";

    public static final String MSG_WX_APP_ID_NULL = "wx_appId_null";

    public static final String MSG_WB_APP_ID_NULL = "wb_appId_null";

    public static final String MSG_QQ_APP_ID_NULL = "qq_appId_or_clientID_null";

    public static final String APP_ID = "appId";

    public static final String APP_KEY = "appKey";

    public static final String CLIENT_ID = "clientId";

    public static final String SCOPE = "scope";

    public static final String REDIRECT_URI = "redirectUri";

    public static final String STATE = "state";

    public static final String INSTANCE_ID = "instanceId";

    private AccountUtil() {}

    /**
     * Logs the pair as "message:errorCode" at warning level. If callback is not null, it is
     * invoked once with a fail payload; if it is null, the failure is only logged. Every caller
     * shown returns right after this call.
     */
    public static void reportFailure(JSCallback callback, @NonNull String message, int errorCode) {
        FastLogUtils.w(TAG, message + ":" + errorCode);
        if (callback != null) {
            callback.invoke(Result.builder().fail(message, errorCode));
        }
    }
}
