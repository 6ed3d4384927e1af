package com.huawei.fastapp.app.processManager;

import com.huawei.fastapp.app.bean.LoaderInfo;

/**
 * Callback for process related operations.
 *
 */

public interface ProcessListener {

    /**
     * Called when loading information for a rpk package was found.
     *
     * @param loaderInfo
     *     : a {@link LoaderInfo} instance for later loading
     *
     */
    void onAppFound(LoaderInfo loaderInfo);

    /**
     * Called when a process was selected for the current starting activity
     *
     * @param processName
     *     Name of the target process for new activity to start with
     * @param newProcess
     *     True if a new process is used
     *
     */
    void onProcessSelected(String processName, boolean newProcess);

    /**
     * Called when a launch of a recent app is requested
     *
     * @param pagePath
     *     Load path of the APP
     * @param pkgName
     *     Package name of the APP
     *
     */
    void onLaunchRequest(String pagePath, String pkgName);
}
