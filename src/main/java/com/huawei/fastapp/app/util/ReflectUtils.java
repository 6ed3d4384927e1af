/*
 * Looks up classes, methods and fields by name through reflection, then calls or reads them. Every
 * reflective failure becomes a logged exception class name plus a null or caller-supplied default,
 * not a thrown exception. invokeStaticMethod and invokeInstanceMethod resolve the class with
 * Class.forName. The instance path builds an object with the no-argument constructor and hands off
 * to invokeMethod. getStaticBoolean and getStaticInt read static fields after setAccessible, and
 * logException is the shared error sink.
 */
package com.huawei.fastapp.app.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.huawei.fastapp.utils.FastAppLog;

/**
 * ReflectUtils
 */
public class ReflectUtils {
    private static final String STR_EXCEPTION = "exception:";

    private static final String TAG = "RefectUtilss";

    /**
     * invokeStaticFun
     *
     * @param className  className
     * @param methodName methodname
     * @param types      paramtypes
     * @param arg        args
     * @return nullable result
     */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] types,
        Object[] arg) {
        Object ret = null;
        Class<?> cls = null;

        // types and arg must both be non-null and of equal length; for example, two types with one
        // argument returns null before any class is loaded.
        if ((types == null) || (arg == null) || types.length != arg.length) {
            FastAppLog.error(TAG, "invokeStaticFun 参数有误");
            return null;
        }

        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            logException(e, TAG);
        }

        // A failed load leaves cls null, which is the only failure signal checked here.
        if (cls == null) {
            return ret;
        }

        Method method = null;
        try {
            // getDeclaredMethod finds methods declared on this class itself at any access level,
            // but not inherited ones, unlike the getMethod lookup in invokeMethod.
            method = cls.getDeclaredMethod(methodName, types);
        } catch (NoSuchMethodException e) {
            logException(e, TAG);
        }

        if (method != null) {
            try {
                // For a static method Method.invoke ignores the receiver, so passing the Class
                // object has no effect; an exception thrown by the target arrives as
                // InvocationTargetException and yields null.
                ret = method.invoke((Object) cls, arg);
            } catch (IllegalAccessException e) {
                logException(e, TAG);
            } catch (IllegalArgumentException e) {
                logException(e, TAG);
            } catch (InvocationTargetException e) {
                logException(e, TAG);
            }
        }

        // null here means either a failure or a target that returned null or void; callers cannot
        // tell these apart.
        return ret;
    }

    /**
     * invokeInstanceMethod
     *
     * @param className  str
     * @param methodName str
     * @param types      Class<?>[]
     * @param arg        Object[]
     * @return Object
     */
    public static Object invokeInstanceMethod(String className, String methodName, Class<?>[] types,
        Object[] arg) {
        Object ret = null;
        Class<?> cls = null;

        if ((types == null) || (arg == null) || types.length != arg.length) {
            FastAppLog.debug(TAG, "invokeFun params invalid");
            return null;
        }

        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            logException(e, TAG);
        }

        if (cls == null) {
            return ret;
        }

        Object obj = null;
        try {
            // Needs an accessible no-argument constructor; if construction fails obj stays null
            // and invokeMethod is still called, so an instance method then fails inside invoke and
            // returns null through its NullPointerException handler.
            obj = cls.newInstance();
        } catch (InstantiationException e) {
            logException(e, TAG);
        } catch (IllegalAccessException e) {
            logException(e, TAG);
        }
        ret = invokeMethod(cls, obj, methodName, types, arg);

        return ret;
    }

    /**
     * invokeMethod
     *
     * @param cls        Class<?>
     * @param obj        Object
     * @param methodName str
     * @param types      Class<?>[]
     * @param arg        Object[]
     * @return Object
     */
    public static Object invokeMethod(Class<?> cls, Object obj, String methodName,
        Class<?>[] types, Object[] arg) {
        Object ret = null;

        Method method = null;
        try {
            // getMethod finds only public methods, including inherited ones.
            method = cls.getMethod(methodName, types);
        } catch (NoSuchMethodException e) {
            logException(e, TAG);
        }

        if (method == null) {
            return ret;
        } else {
            try {
                ret = method.invoke(obj, arg);
            } catch (NullPointerException e) {
                logException(e, TAG);
            } catch (IllegalAccessException e) {
                logException(e, TAG);
            } catch (IllegalArgumentException e) {
                logException(e, TAG);
            } catch (InvocationTargetException e) {
                logException(e, TAG);
            }
        }

        return ret;
    }

    /**
     * getStaticBoolean
     *
     * @param className  str
     * @param filedStrin str
     * @param defaultRet boolean
     * @return boolean
     */
    public static boolean getStaticBoolean(String className, String filedStrin,
        boolean defaultRet) {
        // ret starts at defaultRet, so a class that fails to load returns the default unchanged.
        boolean ret = defaultRet;
        Class<?> cls = null;

        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            logException(e, TAG);
        }

        if (cls != null) {
            Field field = null;
            try {
                field = cls.getDeclaredField(filedStrin);
                // Lets private fields be read as well as public ones.
                setAccessible(field, true);
                // The null receiver works because the field is read as a static field.
                ret = field.getBoolean(null);
            } catch (IllegalArgumentException e) {
                logException(e, TAG);
                ret = defaultRet;
            } catch (IllegalAccessException e) {
                logException(e, TAG);
                ret = defaultRet;
            } catch (NoSuchFieldException e) {
                logException(e, TAG);
                ret = defaultRet;
            }
        }

        return ret;
    }

    /**
     * getStaticInt
     *
     * @param className  str
     * @param filedStrin str
     * @param defaultRet int
     * @return int
     */
    public static int getStaticInt(String className, String filedStrin, int defaultRet) {
        int ret = defaultRet;
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
            Field field = null;
            field = cls.getDeclaredField(filedStrin);
            setAccessible(field, true);
            // For a static field the receiver is ignored, so passing cls reads the same value as
            // passing null.
            ret = field.getInt(cls);
        } catch (ClassNotFoundException e) {
            logException(e, TAG);
        } catch (NoSuchFieldException e) {
            logException(e, TAG);
        } catch (IllegalAccessException e) {
            logException(e, TAG);
        } catch (IllegalArgumentException e) {
            logException(e, TAG);
        } catch (Exception e) {
            logException(e, TAG);
        }
        return ret;
    }

    /**
     * setAccessible
     *
     * @param obj  AccessibleObject
     * @param flag boolean
     */
    public static void setAccessible(AccessibleObject obj, boolean flag) {
        // A null object is ignored so callers may pass an unchecked lookup result.
        if (obj != null) {
            obj.setAccessible(flag);
        }
    }

    /**
     * logException
     *
     * @param e      Exception
     * @param tag    String
     */
    private static void logException(Exception e, String tag) {
        if (e != null) {
            // Only the exception's class name is logged, not its message or stack trace.
            FastAppLog.error(tag, STR_EXCEPTION + e.getClass().getName());
        }
    }
}
