/*
 * Holds a single inspector class and creates instances of it by reflection. register stores the
 * class and replaces any earlier one, and createInspector calls its no-argument constructor each
 * time it is called.
 */
package app.userinfo.inspector;

import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.util.HashMap;
import java.util.Map;

public class UserInfoInspectorRegistry {
    private static final String TAG = "UserInfoInspectorRegister";
    private static Map<String, Class<? extends UserInfoInspector>> inspectorClasses = new HashMap();

    public static void register(Class<? extends UserInfoInspector> cls) {
        inspectorClasses.put(TAG, cls);
    }

    public static UserInfoInspector createInspector() {
        Class cls = inspectorClasses.get(TAG);
        // Null comes back both when nothing is registered and when instantiation fails with either
        // caught exception.
        if (cls == null) {
            return null;
        }
        try {
            return (UserInfoInspector) cls.newInstance();
        } catch (InstantiationException e) {
            HiAppLogger.warn2(TAG, "InstantiationException");
            return null;
        } catch (IllegalAccessException e) {
            HiAppLogger.warn2(TAG, "IllegalAccessException");
            return null;
        }
    }

    public static void unregister() {
        inspectorClasses.remove(TAG);
    }
}
