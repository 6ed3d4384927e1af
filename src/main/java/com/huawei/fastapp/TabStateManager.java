/*
 * A single eagerly created instance holds one process-wide tab URI. Reads and writes use a
 * volatile field without locking.
 */
package com.huawei.fastapp;

/**
 * Remembers which tab of the main screen is showing.
 */
public final class TabStateManager {
    private static final TabStateManager INSTANCE = new TabStateManager();

    /**
     * Null until setCurrentTabUri is first called.
     */
    private volatile String currentTabUri;

    private TabStateManager() {
    }

    public static TabStateManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentTabUri() {
        return currentTabUri;
    }

    public void setCurrentTabUri(String uri) {
        this.currentTabUri = uri;
    }
}
