/*
 * Static holder for the process-wide LoginService; getService returns null until setService is
 * called.
 */
package app.login;

public abstract class LoginServiceHolder {

    private static LoginService service;

    public static LoginService getService() {
        return service;
    }

    public static void setService(LoginService loginService) {
        service = loginService;
    }
}
