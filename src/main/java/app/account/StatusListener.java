/*
 * Callback that receives login-state codes, 300 after login and 301 after logout.
 */
package app.account;

/**
 * 功能：登录状态的异步回调接口<br>
 */

public interface StatusListener {

    int CODE_LOGIN_DONE = 300;

    int CODE_LOGOUT_DONE = 301;
    /**
     * @param code：登录状态的结果返回，目前取值为CODE_LOGIN_DONE，CODE_LOGOUT_DONE
     */
    void onResult(int code);
}
