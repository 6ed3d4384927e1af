/*
 * Receives the outcome of a login attempt: success, or failure with a result code.
 */
package app.login;

public interface LoginCallback {

    void onSuccess();

    void onFailed(int resultCode);
}
