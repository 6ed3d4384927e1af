/*
 * Produces the checker for a given activity. A class set through setCheckClass is instantiated
 * reflectively with the activity as its constructor argument; otherwise a ProtocolChecker is
 * returned. The class sits in a static field shared by all callers.
 */
package app.protocol.agreement;

import android.app.Activity;

import com.huawei.appmarket.service.export.check.ExportActivityChecker;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.lang.reflect.Constructor;

public class BuoyCheckPolicy {
    private static final String TAG = "ProtocolBuoyCheckPolicy";
    
    // Custom checker class; the default ProtocolChecker is used when none is set
    private static Class<? extends ExportActivityChecker> checkClass = null;
    
    public static ExportActivityChecker createCheck(Activity activity) {
        if (checkClass == null) {
            return new ProtocolChecker(activity);
        }
        try {
            // Needs a constructor taking exactly one Activity, and setAccessible lets a non-public
            // one be used. Any reflective failure logs a warning and falls back to
            // ProtocolChecker.
            Constructor c = checkClass.getDeclaredConstructor(Activity.class);
            c.setAccessible(true);
            return (ExportActivityChecker) c.newInstance(activity);
        } catch (InstantiationException e) {
            HiAppLogger.warn2(TAG, "can not instance class:" + checkClass);
            return new ProtocolChecker(activity);
        } catch (Exception e) {
            HiAppLogger.warn2(TAG, "can not instance class:" + checkClass);
            return new ProtocolChecker(activity);
        }
    }
    
    public static void setCheckClass(Class<? extends ExportActivityChecker> checkClass) {
        BuoyCheckPolicy.checkClass = checkClass;
    }
}
