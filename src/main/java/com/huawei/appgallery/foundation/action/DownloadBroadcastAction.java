package com.huawei.appgallery.foundation.action;

import com.huawei.fastapp.AppContextHolder;

/**
 *
 * Broadcast action class about downloading
 *
 */
public final class DownloadBroadcastAction {

    /**
     * Starting broadcast of download status
     */
    private static final String DOWNLOAD_ACTION = ".service.downloadservice.Receiver";

    /**
     * Download status for broadcast field tagging
     */
    public static final String DOWNLOAD_STATUS_PARAM = "downloadtask.status";

    /**
     * The information type field used to tag the broadcast download task
     */
    public static final String DOWNLOAD_TASK_PARAM = "downloadtask.all";

    /**
     * Start broadcasting of progress to the download business
     */
    private static final String DOWNLOAD_PROGRESS_ACTION =
            ".service.downloadservice.progress.Receiver";

    /**
     * The hide constructor does not allow instantiation
     *
     */
    private DownloadBroadcastAction() {

    }

    /**
     * Action of the download status broadcast: the package name followed by DOWNLOAD_ACTION
     *
     * @return String DownloadStatusAction
     */
    public static String getDownloadStatusAction() {
        // Built on each call instead of in a static field, so AppContextHolder needs a context
        // only when the action is requested, not when the class loads. The package name prefix
        // gives this app its own action string.
        return AppContextHolder.getInstance().getContext().getPackageName()
                + DOWNLOAD_ACTION;
    }

    /**
     * Action of the download progress broadcast: the package name followed by DOWNLOAD_PROGRESS_ACTION
     *
     * @return String DownloadProgressAction
     */
    public static String getDownloadProgressAction() {
        // Same scheme as the status action. A receiver needs both strings to get both status and
        // progress.
        return AppContextHolder.getInstance().getContext().getPackageName()
                + DOWNLOAD_PROGRESS_ACTION;
    }

}
