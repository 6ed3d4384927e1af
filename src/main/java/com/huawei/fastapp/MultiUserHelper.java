/*
 * Reports multi-user facts about the device through a lazily created singleton. The constructor
 * records whether the current user id is 0 and looks up the system UserManager once. Each query
 * then falls back to a default when that manager is missing or a call fails: 1 for the user count,
 * an empty name, and false for multi-user support.
 */
package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MultiUserHelper {

    /**
     * Defines the user count used when it cannot be read.
     */
    public static final int DEFAULT_USER_COUNT = 1;

    public static final int ZERO_USER_COUNT = 0;

    private static final String TAG = "MultiUserSupport";

    private static MultiUserHelper instance;

    private UserManager userManager;

    private boolean singleUserMode;

    private MultiUserHelper() {
        int currentId = DeviceUtil.getCurrentUserId();
        // ZERO_USER_COUNT is reused here as the user id 0, so single user mode means the current
        // user is user 0.
        this.singleUserMode = (currentId == ZERO_USER_COUNT);
        Context appContext = AppContextHolder.getInstance().getContext();
        this.userManager = (UserManager) appContext.getSystemService(Context.USER_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The context must
     * already be available in AppContextHolder.
     */
    public static synchronized MultiUserHelper getInstance() {
        if (instance == null) {
            instance = new MultiUserHelper();
        }
        return instance;
    }

    /**
     * get user count of the system
     *
     * @return user count
     */
    public int getUserCount() {
        if (userManager == null) {
            return DEFAULT_USER_COUNT;
        }
        int count;
        try {
            // Any exception from the system call is logged and replaced by DEFAULT_USER_COUNT.
            count = userManager.getUserCount();
        } catch (Exception exception) {
            count = DEFAULT_USER_COUNT;
            AppLogger.infoLog(TAG, "can not get user count." + "Exception:" + exception.toString());
        }
        AppLogger.infoLog(TAG, "getUserCount = " + count);
        return count;
    }

    public String getUserName(Context context, int userId) {
        if (userManager == null) {
            return "";
        }
        try {
            // Calls getUserInfo(int) and reads its public name field by reflection. A missing
            // method or field, a null result, or a field that is not a String all end in an empty
            // string.
            Method method = userManager.getClass().getMethod("getUserInfo", int.class);
            Object userInfo = method.invoke(userManager, Integer.valueOf(userId));
            Field field = userInfo.getClass().getField("name");
            if (field.getType().getName().equals(String.class.getName())) {
                return (String) field.get(userInfo);
            }
        } catch (Exception exception) {
            AppLogger.verboseLog(TAG, "getUserName Exception");
        }
        return "";
    }

    /**
     * judge whether the current user id is 0
     *
     * @return whether the current user id is 0
     */
    public boolean isSingleUserMode() {
        return singleUserMode;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean checkSupportsMultipleUsers() {
        boolean supportsMultipleUsers = false;
        if (userManager != null) {
            try {
                // The reflection result is used only when it is a Boolean; the listed reflection
                // failures leave the answer false.
                Method method = UserManager.class.getDeclaredMethod("supportsMultipleUsers");
                Object result = method.invoke(userManager);
                if (result instanceof Boolean) {
                    supportsMultipleUsers = (boolean) result;
                }
            } catch (NoSuchMethodException
                    | IllegalAccessException
                    | IllegalArgumentException
                    | InvocationTargetException exception) {
                AppLogger.warnLog(TAG, "can not get supportsMultipleUsers");
            }
        }
        return supportsMultipleUsers;
    }
}
