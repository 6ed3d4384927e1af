package app.account;

/**
 * 登录成功后的处理控制
 */
public class LoginControl {
    /**
     * 判断登录成功后的处理逻辑是否允许被执行，默认允许
     * @return true: 允许
     */
    public boolean isLoginAllowed() {
        // Default policy: post-login handling always proceeds unless a subclass overrides this.
        return true;
    }
}
