/*
 * Contract for starting a login with a callback and asking whether login is done or in progress.
 */
package app.login;

public interface LoginService {

    void login(LoginCallback callback);

    boolean isLoggedIn();

    boolean isLoggingIn();
}
