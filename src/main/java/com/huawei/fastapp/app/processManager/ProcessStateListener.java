package com.huawei.fastapp.app.processManager;

import com.huawei.fastapp.AppProcessInfo;

/**
 * Listener on process state.
 */
public interface ProcessStateListener {
    /**
     * Listener on process attached.
     *
     * @param processInfo process info.
     */
    void onProcessAttached(AppProcessInfo processInfo);

    /**
     * Listener on process flag change.
     *
     * @param processName process name.
     */
    void onProcessFlagChanged(String processName, boolean needRestart);

    /**
     * Listener on send process message.
     *
     * @param appName app name.
     * @param action action.
     */
    void onProcessMessage(String appName, String action);
}
