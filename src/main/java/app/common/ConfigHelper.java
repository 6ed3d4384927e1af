/*
 * Reads a fixed set of configuration strings from Android string resources named with a "wd_"
 * prefix and serves them with built-in defaults. getInstance creates the singleton and loads the
 * values from the SDK context. If a load fails, the instance stays marked as not loaded, and the
 * next getInstance call replaces it and tries again. getCno and getCode are shortcuts for getValue
 * with fixed keys.
 */
package app.common;

import android.content.Context;

import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.context.SdkContext;

import java.util.HashMap;

public final class ConfigHelper {
    /**
     * Each key is looked up as the string resource "wd_" + key, for example "wd_cno".
     */
    private static final String[] CONFIG_KEYS = {
            "cno", "code"
    };

    private static final String CNO_KEY = "cno";

    private static final String CODE_KEY = "code";

    private static final String WD_PREFIX = "wd_";

    private static ConfigHelper instance = null;

    /**
     * False until every key has loaded. getInstance uses it to decide whether to rebuild the
     * singleton.
     */
    private boolean loaded = false;

    private HashMap<String, String> values = new HashMap<>();

    private ConfigHelper() {}

    private void loadConfig(Context context) {
        try {
            // Loads only into an empty map, so a repeat call on a loaded instance does nothing.
            if (values.isEmpty()) {
                for (String key : CONFIG_KEYS) {
                    // getIdentifier returns 0 for a missing resource, and getString(0) then
                    // throws, which sends control to the catch below.
                    int id = context.getResources().getIdentifier(WD_PREFIX + key, "string",
                            context.getPackageName());
                    String value = context.getString(id);
                    values.put(key, value);
                }
                loaded = true;
            }
        } catch (Exception e) {
            // Keys read before the failure stay in the map, so getValue on this instance can
            // return them while the rest fall back to defaults.
            HiAppLogger.warn2("ConfigHelper", "load config.xml exception:" + e.toString());
            loaded = false;
        }
    }

    public static synchronized ConfigHelper getInstance() {
        // A failed load does not stick: each later call builds and loads a new instance until one
        // succeeds.
        if (instance == null || !instance.loaded) {
            Context context = SdkContext.getInstance().getContext();
            instance = new ConfigHelper();
            instance.loadConfig(context);
        }
        return instance;
    }

    public String getCno() {
        // "4010001" is returned only when the cno resource was not loaded.
        return getValue(CNO_KEY, "4010001");
    }

    public String getCode() {
        return getValue(CODE_KEY, "0200");
    }


    /**
     * Returns the stored value when the key is present, and the caller's default otherwise,
     * including keys that are not in CONFIG_KEYS.
     */
    public String getValue(String key, String defaultValue) {
        String value = null;
        if (values != null && values.containsKey(key)) {
            value = values.get(key);
        } else {
            value = defaultValue;
        }
        return value;
    }
}
