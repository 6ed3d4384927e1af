/*
 * Reads the channel number and HTTP zip code strings from the app's string resources, named with a
 * "wd_" prefix, into a map once per helper instance, and serves them with hard-coded fallbacks.
 * getInstance creates and initialises a fresh helper whenever none exists or the last init failed,
 * so every call retries the load until the resources are read.
 */
package com.huawei.appgallery.presetconfig;

import android.content.Context;

import java.util.HashMap;

public final class ConfigHelper {

    private static final String CODE = "code";

    private static final String CNO = "cno";

    /**
     * Each key is looked up as the string resource "wd_" + key; for example "cno" reads wd_cno.
     */
    private static final String[] WD_CONFIG_KEYS = {"cno", CODE};

    private static final String WD_PRE = "wd_";

    private static ConfigHelper instance;

    private boolean isInitSuccess = false;

    private HashMap<String, String> props = new HashMap<>();

    private ConfigHelper() {

    }

    public static synchronized ConfigHelper getInstance() {
        if (instance == null || !instance.isInitSuccess) {
            Context context = PresetConfigDefine.getPresetConfigContext();
            instance = new ConfigHelper();
            instance.init(context);
        }
        return instance;
    }

    private void init(Context context) {

        if (null == context) {
            PresetConfigAppLog.LOG.e("ConfigHelper", "context is null !");
            return;
        }

        try {
            if (props.isEmpty()) {
                // 加载资源文件中的定义的属性
                for (String key : WD_CONFIG_KEYS) {
                    // A missing resource gives identifier 0, which makes getString throw; the
                    // catch then marks init as failed, so the next getInstance call retries.
                    String value = context.getString(
                            context.getResources().getIdentifier(
                                    WD_PRE + key, "string", context.getPackageName()));
                    props.put(key, value);
                }
                isInitSuccess = true;
            }
        } catch (Exception e) {
            PresetConfigAppLog.LOG.e("ConfigHelper",
                    "load config.xml exception:" + e.toString());
            isInitSuccess = false;
        }
    }

    public String getChannelNo() {
        return getProperty(CNO, "4010001");
    }

    public String getHttpZipCode() {
        return getProperty(CODE, "0200");
    }

    /**
     * Loaded values win over the caller's default; a key not in the map, as after a failed or
     * context-less init, yields defaultValue.
     */
    public String getProperty(String name, String defaultValue) {
        if (null != props && props.containsKey(name)) {
            return props.get(name);
        }
        return defaultValue;
    }
}
