package com.huawei.fastapp.runtime;

/**
 * Holds, for this process, the id of the app whose launch was recorded and whether the record is
 * still pending; the loader clears it once that app's page is opened.
 */
public final class AppStateHolder {
    private static final AppStateHolder INSTANCE = new AppStateHolder();

    private volatile boolean recorded;

    private volatile String appId = "";

    private AppStateHolder() {
    }

    public static AppStateHolder getInstance() {
        return INSTANCE;
    }

    public boolean isRecorded() {
        return recorded;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
