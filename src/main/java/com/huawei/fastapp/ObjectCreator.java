package com.huawei.fastapp;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * create instance facility
 */
public class ObjectCreator {
    private static final String TAG = "ObjectCreator";

    /**
     * create instance with default constructor
     *
     * @param instanceClass class of instance to be created
     * @param <T>           type of the instance
     * @return null if there is exception during creation.
     */
    public static <T> T create(Class<? extends T> instanceClass) {
        // Needs an accessible no-arg constructor. Unlike the other two methods, failure returns
        // null rather than throwing, so callers must check for null.
        try {
            return instanceClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            Log.e(TAG, "create instance failed with class " + instanceClass + ", error message: " + e.getMessage());
        }
        return null;
    }

    /**
     * create instance with argument
     *
     * @param instanceClass class of instance to be created
     * @param arg           argument provided to constructor of class
     * @param <T>           type of the instance
     * @return the created instance
     * @throws IllegalArgumentException if there is exception during creation.
     */
    public static <T> T createWithArg(Class<? extends T> instanceClass, Object arg) {
        try {
            // The constructor is looked up by the exact runtime class of arg. One declared with a
            // supertype, interface or primitive parameter is not found and ends up as
            // IllegalArgumentException. A null arg throws NullPointerException here, which is not
            // caught.
            Constructor constructor = instanceClass.getDeclaredConstructor(arg.getClass());
            return (T) constructor.newInstance(arg);
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException
                | IllegalAccessException e) {
            // Only the message is kept; the original exception is not attached as the cause.
            throw new IllegalArgumentException("create instance failed with class "
                    + instanceClass + ", error message: " + e.getMessage());
        }
    }

    /**
     * create instance with multiple arguments.
     *
     * @param instanceClass class of instance to be created
     * @param typeArgs      types of the arguments
     * @param args          arguments provided to constructor of class
     * @param <T>           type of the instance
     * @return the created instance
     * @throws IllegalArgumentException if there is exception during creation.
     */
    public static <T> T createWithArgs(Class<? extends T> instanceClass, Class<?>[] typeArgs, Object... args) {
        try {
            // typeArgs must match the declared parameter types exactly, and args must line up with
            // them in count and order.
            Constructor constructor = instanceClass.getDeclaredConstructor(typeArgs);
            return (T) constructor.newInstance(args);
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException
                | IllegalAccessException e) {
            throw new IllegalArgumentException("create instance failed with class "
                    + instanceClass + ", error message: " + e.getMessage());
        }
    }
}
