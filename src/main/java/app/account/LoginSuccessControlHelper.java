/*
 * Holds a configurable Class and builds a LoginControl from it on demand through its no-argument
 * constructor. A null class, a thrown exception or an object that is not a LoginControl all yield
 * a plain LoginControl, so createControl never returns null. The singleton itself is created and
 * returned under a static lock.
 */
package app.account;

import com.huawei.appmarket.sdk.log.HiAppLogger;

public class LoginSuccessControlHelper {

    private static final String TAG = "LoginSuccessControlHelper";

    private static final Object lock = new Object();

    private static LoginSuccessControlHelper instance;

    /**
     * Written by setControlClass without locking; null means the default LoginControl is used.
     */
    private Class controlClass;

    private LoginSuccessControlHelper() {}

    public static LoginSuccessControlHelper getInstance() {
        synchronized(lock) {
            if( null == instance) {
                instance = new LoginSuccessControlHelper();
            }
            return instance;
        }
    }

    public void setControlClass(Class clazz) {
        controlClass = clazz;
    }

    public LoginControl createControl() {
        LoginControl control = null;
        try {
            if(controlClass!=null) {
                // A new object is constructed on every call, so callers never share a control
                // instance.
                Object object = controlClass.newInstance();
                if (object instanceof LoginControl)
                    control = (LoginControl) object;
            }

        } catch (IllegalAccessException e) {
            HiAppLogger.errorWithThrowable(TAG, "IllegalAccessException, ", e);
        } catch (InstantiationException e) {
            HiAppLogger.errorWithThrowable(TAG, "InstantiationException, ", e);
        } catch (Exception e) {
            HiAppLogger.errorWithThrowable(TAG, "Exception, ", e);
        }
        if (null == control) {
            control = new LoginControl();
        }
        return control;
    }
}
