/*
 * Singleton that wraps the system UserManager, fetched by service name "user", to answer
 * multi-user questions. Hidden UserManager members are reached by reflection. Failures are logged
 * and replaced by defaults: an empty name, false, or a count of 1. The enabled flag is computed
 * once, at construction, from the process uid.
 */
package app.multiuser;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.UserManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * multi-user manager.
 */
public final class MultiUserManager {
    /**
     * STATUS_SUPPORTED = 1
     */
    public static final int STATUS_SUPPORTED = 1;
    /**
     * STATUS_UNSUPPORTED = 0;
     */
    public static final int STATUS_UNSUPPORTED = 0;
    private static final String TAG = "MultiUserSupport";
    private static MultiUserManager instance;
    private boolean enabled;
    private UserManager userManager;

    private MultiUserManager() {
        // Android uids are user id times 100000 plus app id, so this is true only in user 0. For
        // example, uid 1010123 divides to 10 and gives false.
        this.enabled = ((android.os.Process.myUid() / 100000) == 0);
        // May be null; every method checks it before use.
        this.userManager = (UserManager) com.huawei.appgallery.base.simopt.ApplicationContext.getContext()
                .getSystemService("user");
    }

    /**
     * get multi-user manager instance.
     *
     * @return MultiUserManager
     */
    public static synchronized MultiUserManager getInstance() {
        // The synchronized method makes concurrent first calls build only one instance.
        if (instance == null) {
            instance = new MultiUserManager();
        }
        return instance;
    }

    /**
     * get user name.
     *
     * @param context Context
     * @param userID int
     * @return user name
     */
    public String getUserName(Context context, int userID) {
        String userName = "";
        if (this.userManager == null) {
            return userName;
        } else {
            try {
                // getUserInfo(int) is called reflectively, and its public "name" field is read
                // only when declared as String. Any exception, including a null user info, leaves
                // the result "".
                Object userInfo = this.userManager.getClass()
                        .getMethod("getUserInfo", new Class[]{Integer.TYPE})
                        .invoke(this.userManager, new Object[]{userID});
                Field nameField = userInfo.getClass()
                        .getField("name");
                if (nameField.getType()
                        .getName()
                        .equals(String.class.getName())) {
                    userName = (String) nameField.get(userInfo);
                }
            } catch (Exception e) {
                com.huawei.appmarket.sdk.log.HiAppLogger.error("MultiUserSupport", "getUserName Exception");
            }
            return userName;
        }
    }

    /**
     * isMultiUserEnabled.
     *
     * @return boolean
     */
    public boolean isMultiUserEnabled() {
        return this.enabled;
    }

    /**
     * supportsMultipleUsers.
     *
     * @return boolean
     */
    @TargetApi(17)
    public boolean supportsMultipleUsers() {
        boolean supportsMultipleUsers = false;
        if (this.userManager != null) {
            try {
                Class<UserManager> userManagerClass = UserManager.class;
                String methodName = "supportsMultipleUsers";
                Class[] types = new Class[0];
                // The result counts only when it is a Boolean. Only the four listed reflection
                // exceptions are caught; other throwables propagate.
                Method method = userManagerClass.getDeclaredMethod(methodName, types);
                Object result = method.invoke(this.userManager);
                if (result instanceof Boolean) {
                    supportsMultipleUsers = ((Boolean) result).booleanValue();
                }
            } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                com.huawei.appmarket.sdk.log.HiAppLogger.warn2("MultiUserSupport", "can not get supportsMultipleUsers");
            }
        }
        return supportsMultipleUsers;
    }

    /**
     * getUserCount.
     *
     * @return int
     */
    public int getUserCount() {
        // Defaults to 1 when there is no manager or when getUserCount throws.
        if (this.userManager == null) {
            return 1;
        } else {
            int count = 1;
            try {
                count = this.userManager.getUserCount();
            } catch (Exception e) {
                com.huawei.appmarket.sdk.log.HiAppLogger.debug2("MultiUserSupport", "can not get user count.Exception:"
                        + e.toString());
            }
            com.huawei.appmarket.sdk.log.HiAppLogger.debug2("MultiUserSupport", "getUserCount = " + count);
            return count;
        }
    }
}
