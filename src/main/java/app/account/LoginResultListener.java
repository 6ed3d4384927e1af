/*
 * Callback for an asynchronous login attempt, reporting 1 for success, 0 for failure and -1 for
 * cancellation.
 */
package app.account;

/**
 * 功能：登录结果的异步回调接口<br>
 */

public interface LoginResultListener {
    int RESULT_FAILED = 0;
    int RESULT_SUCCESS = 1;
    int RESULT_CANCELLED = -1;

    /**
     * @param result：应用请求结果返回，取值为RESULT_SUCCESS表示成功，RESULT_FAILED表示失败
     */
    void onResult(int result);
}
