/*
 * Lazily created, process-wide holder for one UrlLoader and one AppConfig, both null until their
 * setters run. getInstance uses double-checked locking so that only one holder is ever built.
 */
package com.huawei.fastapp;

public class AppConfigHolder {
    private UrlLoader settings;
    private AppConfig config;
    /**
     * volatile makes a fully constructed holder visible to threads that read it without entering
     * the synchronized block.
     */
    private static volatile AppConfigHolder instance;

    public static AppConfigHolder getInstance() {
        if (instance == null) {
            synchronized (AppConfigHolder.class) {
                if (instance == null) {
                    instance = new AppConfigHolder();
                }
            }
        }
        return instance;
    }


    public UrlLoader getSettings() {
        return settings;
    }

    public void setSettings(UrlLoader settings) {
        this.settings = settings;
    }

    public AppConfig getConfig() {
        return config;
    }

    public void setConfig(AppConfig config) {
        this.config = config;
    }
}
