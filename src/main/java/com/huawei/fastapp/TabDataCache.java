package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.appgallery.taskfragment.api.TaskFragment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * TabDataCache helper
 */
public class TabDataCache {
    private static final String TAG = "TabDataCache";

    /**
     * Responses and valid flags are stored separately. A key can hold a response without a flag,
     * and the reverse.
     */
    private static Map<String, TaskFragment.Response> responses = new ConcurrentHashMap<>();

    private static CopyOnWriteArraySet<String> validKeys = new CopyOnWriteArraySet<>();

    /**
     * add valid flag to key
     *
     * @param key the key
     */
    public static void addValidKey(String key) {
        // Null or empty keys are ignored throughout this class.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        validKeys.add(key);
    }

    /**
     * clear all data and valid flag of keys
     */
    public static void clearAll() {
        // The two stores are cleared one after the other, not as one step.
        responses.clear();
        validKeys.clear();
    }

    /**
     * get response with the key
     *
     * @param key type of key
     * @return the response
     */
    public static TaskFragment.Response getResponse(String key) {
        if (key == null || key.isEmpty()) {
            // Logs a warning and returns null instead of looking up an empty key.
            AppLogger.warnLog(TAG, "get, key = " + key);
            return null;
        }
        return responses.get(key);
    }

    /**
     * check if the key has valid flag
     *
     * @param key key
     * @return the key has valid flag
     */
    public static boolean hasKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return validKeys.contains(key);
    }

    /**
     * put response with key
     *
     * @param key type of key
     * @param response the response
     */
    public static void putResponse(String key, TaskFragment.Response response) {
        if (key == null || key.isEmpty()) {
            AppLogger.warnLog(TAG, "put, key = " + key);
            return;
        }
        // The response must not be null, because ConcurrentHashMap rejects null values.
        responses.put(key, response);
    }

    /**
     * remove response with key
     *
     * @param key type of key
     */
    public static void removeResponse(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        responses.remove(key);
    }

    /**
     * remove valid flag of one key
     *
     * @param key key
     */
    public static void removeKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        validKeys.remove(key);
    }
}
