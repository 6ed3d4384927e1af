package com.huawei.fastapp;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of Interrupter classes by name. A fresh instance is built by reflection on each create
 * call.
 */
public class InterrupterFactory {
    /**
     * Interrupter Name.
     */
    public static final String PERMISSION_INTERRUPTER = "permission.interrupter";

    public static final String ROOT_CHECK_INTERRUPTER = "rootcheck.interrupter";

    /**
     * Interrupter TAG.
     */
    private static final String TAG = "InterrupterFactory";

    /**
     * Map structure prepared for Interrupter.
     */
    private static Map<String, Class<? extends Interrupter>> interrupters = new HashMap<>(5);

    /**
     * Interrupter create.
     *
     * @param name The name of the interrupter.
     * @param context The context of the interrupter.
     * @return The interrupter object while class instantiation is successful, otherwise null will be returned.
     */
    public static Interrupter create(String name, Context context) {
        Class<? extends Interrupter> interrupterClass = interrupters.get(name);
        Interrupter interrupter = null;
        String errName = "";
        // An unregistered name returns null without logging.
        if (interrupterClass == null) {
            return interrupter;
        }
        try {
            // The class must declare a constructor taking exactly one Context; otherwise create
            // logs a warning and returns null.
            Constructor<?> constructor = interrupterClass.getDeclaredConstructor(Context.class);
            interrupter = (Interrupter) constructor.newInstance(context);
        } catch (NoSuchMethodException e) {
            errName = "NoSuchMethodException error: " + e.toString();
        } catch (InstantiationException e) {
            errName = "InstantiationException error: " + e.toString();
        } catch (IllegalAccessException e) {
            errName = "IllegalAccessException error: " + e.toString();
        } catch (InvocationTargetException e) {
            errName = "InvocationTargetException error: " + e.toString();
        } catch (Exception e) {
            errName = "unknown error: " + e.toString();
        }
        // errName is set only on failure, so a successful create never logs.
        if ((interrupter == null) && !errName.isEmpty()) {
            AppLogger.warnLog(TAG, errName);
        }
        return interrupter;
    }

    /**
     * register interrupter.
     * @param name interrupter name
     * @param interrupterClass interrupter object
     */
    public static void register(String name, Class<? extends Interrupter> interrupterClass) {
        // Registering an existing name replaces the earlier class. Nothing is instantiated until
        // create.
        interrupters.put(name, interrupterClass);
    }
}
