/*
 * Holds TaskFragment responses by string key in one static ConcurrentHashMap shared by all
 * callers. Entries stay until they are removed or clearCache runs.
 */
package app.tab.cache;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.TaskFragment;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TabDataCache {
    private static final String TAG = "TabDataCache";
    
    private static Map<String, TaskFragment.Response> map = new ConcurrentHashMap<>();
    
    public static void putResponse(String key, TaskFragment.Response response) {
        // Null or empty keys are logged and ignored. A null response would make ConcurrentHashMap
        // throw NullPointerException.
        if (key == null || key.isEmpty()) {
            HiAppLogger.warn2(TAG, "put, key = " + key);
        } else {
            map.put(key, response);
        }
    }
    
    public static void removeResponse(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        map.remove(key);
    }
    
    /**
     * Returns null both for a missing entry and for a null or empty key.
     */
    public static TaskFragment.Response getResponse(String key) {
        if (key == null || key.isEmpty()) {
            HiAppLogger.warn2(TAG, "get, key = " + key);
            return null;
        } else {
            return map.get(key);
        }
    }
    
    public static void clearCache() {
        map.clear();
    }
}
