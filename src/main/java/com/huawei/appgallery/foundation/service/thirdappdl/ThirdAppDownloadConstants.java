/*
 * Shared constants for third-party app download flows: action strings for events such as a
 * finished screen, a failed download, install outcomes, network loss and an inquiry dialog, plus
 * the install-button type codes passed to the download API.
 */
package com.huawei.appgallery.foundation.service.thirdappdl;

public interface ThirdAppDownloadConstants
{
    /**
     * Fields of an interface are implicitly public static final, so these cannot be reassigned
     * even without the final keyword.
     */
    static String ACTION_THIRDAPP_ACTIVITY_FINISHED = "com.huawei.appmarket.thirdApp.activity.finished";
    static String ACTION_THIRDAPP_CANNOT_UPDATE = "com.huawei.appmarket.thirdApp.cannot.update";
    static String ACTION_THIRDAPP_DOWNLOAD_FAILED = "com.huawei.appmarket.thirdApp.download.failed";
    static String ACTION_THIRDAPP_INSTALL_CONFIRM = "com.huawei.appmarket.thirdApp.install.confirm";
    static String ACTION_THIRDAPP_INSTALL_INTERRUPT = "com.huawei.appmarket.thirdApp.install.interrupt";
    static String ACTION_THIRDAPP_INSTALL_FAILED = "com.huawei.appmarket.thirdApp.install.failed";
    static String ACTION_THIRDAPP_INSTALL_CANCEL = "com.huawei.appmarket.thirdApp.install.cancel";
    static String ACTION_THIRDAPP_INSTALL_SUCCESSED = "com.huawei.appmarket.thirdApp.install.successed";
    static String ACTION_THIRDAPP_NO_NETWORK = "com.huawei.appmarket.thirdApp.no.network";
    static String ACTION_THIRDAPP_PAUSED_NETWORK_CHANGED = "com.huawei.appmarket.thirdApp.paused.network.changed";
    static String ACTION_THIRDAPP_RETRY_INSTALL_BY_NOTIFICATION = "com.huawei.appmarket.thirdApp.retry.install.notification";
    static String ACTION_THIRDAPP_SHOW_INQUIRE_DIALOG = "com.huawei.appmarket.thirdApp.show.inqure.dialog";
    /**
     * With -1 the flow decides between install and update itself, while 0 and 1 force install or
     * update.
     */
    static int INSTATLL_BUTTON_TYPE_DEFAULT = -1;// 未知自动判断
    static int INSTATLL_BUTTON_TYPE_INSTALL = 0;// 安装
    static int INSTATLL_BUTTON_TYPE_UPDATE = 1;// 更新
}
