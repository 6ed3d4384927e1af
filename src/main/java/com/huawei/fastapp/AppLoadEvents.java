/*
 * Event name constants for reporting app loading stages, from detail query and download through
 * install checks, SDK receipt and rendering, plus two sub-attributes. Every value is a plain
 * string used as a key.
 */
package com.huawei.fastapp;

/**
 * 应用加载配置事件名称常量
 *
 */
public interface AppLoadEvents {
    String QUERY_DETAIL_FAIL = "queryDetailFail";
    String QUERY_NO_DATA = "queryNoData";
    String GRADE_RESTRICTION = "gradeRestriction";
    String START_LOCAL = "startLocal";
    String START_DOWNLOAD = "startDownload";
    String DOWNLOAD_FAIL = "downloadFail";
    String CANCEL_OPEN = "cancelOpen";
    String INSTALL = "install";
    String INSTALL_CHECK_FILE_FAIL = "installCheckFileFail";
    String INSTALL_CHECK_CERT_FAIL = "installCheckCertFail";
    String SDK_RECEIVE = "sdkReceive";
    String RENDER = "render";
    String PAGE_NOT_FOUND = "pageNotFound";
    String RENDER_COMMON_ERROR = "renderCommonError";
    String RENDER_SUCCESS = "renderSuccess";
    String BACK_TO_GROUND = "backToGround";
    /**
     * Unlike most values here, this one is snake case, so any code that matches it must use the
     * exact string.
     */
    String RECEIVE_COMMON_ERROR = "receive_common_error";
    String RECEIVE = "receive";

    // 埋点二级属性
    String LOCAL = "local";
    String DOWNLOAD = "download";
}
