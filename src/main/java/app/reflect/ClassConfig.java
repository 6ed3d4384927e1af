package app.reflect;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.appmarket.sdk.context.SdkContext;

public class ClassConfig {
    private static final String TAG = "ClassConfig";

    /**
     * Loads and returns the Class object for the class with the given name
     * @param className
     *            the fully qualified name of the desired class
     * @return the Class object for the class with the specified name, or null
     */
    public static Class<?> loadClass(String className) {
        if (TextUtils.isEmpty(className)) {
            Log.i(TAG, "className is empty");
            return null;
        }
        try {
            // Class.forName also runs the class's static initializers on first load.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class gives null instead of an exception, so callers must check for null.
            Log.e(TAG, "could not find class");
        }
        return null;
    }

    public static Object instantiate(String className) {
        if (TextUtils.isEmpty(className)) {
            Log.i(TAG, "className is empty");
            return null;
        }
        try {
            final Class<?> cls = loadClass(className);
            if (cls != null) {
                // Needs an accessible no-argument constructor, or null is returned. Exceptions
                // thrown inside the constructor itself propagate.
                return cls.newInstance();
            }
        } catch (InstantiationException e) {
            Log.e(TAG, "InstantiationException");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException");
        }

        return null;
    }

    public static Class<?> loadClassByResId(int classId) {
        // classId must be a string resource holding a fully qualified class name; getString throws
        // for an unknown id.
        String classname = SdkContext.getInstance().getContext().getString(classId);
        return loadClass(classname);
    }

    public static Object instantiateByResId(int classId) {
        String classname = SdkContext.getInstance().getContext().getString(classId);
        return instantiate(classname);
    }
}
