package com.huawei.fastapp;

/**
 * task phase definition
 */
public interface PerformanceStage {
    /**
     * create activity
     */
    String ACTIVITY_CREATE = "ActivityCreate";

    /**
     * render
     */
    String RENDER = "Render";

    /**
     * RPK file loading
     */
    String RPK_LOAD = "RpkLoad";

    /**
     * RPK file download
     */
    String RPK_DOWNLOAD = "RpkDownload";

    /**
     * RPK file decompression
     */
    String RPK_UNZIP = "RpkUnzip";

    /**
     * remote query
     */
    String QUERY_REMOTE = "QueryRemote";

    /**
     * query app info
     */
    String QUERY_APP_INFO = "QueryAppInfo";

    /**
     * RPK task canceled
     */
    String RPK_CANCELED = "RpkCanceled";

    /**
     * total task duration
     */
    String ALL_TASK_COST = "AllTaskCost";

    /**
     * This value starts with a lowercase letter, unlike the other stage names.
     */
    String START_ALL_TIME_COST = "startAllTimeCost";
}
