/*
 * Holds four Style objects and picks one of them for a DownloadButtonStatus. The getters hand out
 * the live objects, so a delegate customizes the button's look by filling them in after
 * construction.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

/**
 * 按钮各个状态样式纲要
 *
 */
public class DefaultDownloadButtonStyle {

    private Style defaultStyle = new Style();

    private Style processingStyle = new Style();

    private Style waitStyle  = new Style();

    private Style disableStyle  = new Style();

    public Style getDefaultStyle() {
        return defaultStyle;
    }

    public Style getDisableStyle() {
        return disableStyle;
    }

    public Style getProcessingStyle() {
        return processingStyle;
    }

    /**
     *
     * 根据状态获取对象的style
     *
     * @param status 下载按钮的当前的状态
     */
    public Style getStyle(DownloadButtonStatus status) {
        // Any status not listed below, such as DOWNLOAD_APP or RESERVED_GAME, keeps the default
        // style. A null status makes the switch throw NullPointerException.
        Style style = defaultStyle;
        switch (status) {
            case INSTALL_APP:
            case UPGRADE_APP:
            case SMART_UPGRADE_APP:
            case OPEN_APP:
            case GOOGLE_PLAY:
            case FAST_APP:
            case H5_APP:
                // 不需要等待，走这里

                break;

            // For example, WAIT_DOWNLOAD_APP maps to processingStyle, and MEGER_DIFF_APP, further
            // down, maps to waitStyle.
            case RESUME_DONWLOAD_APP:
            case PAUSE_DOWNLOAD_APP:
            case RESERVE_DOWNLOAD_APP:
            case WAIT_DOWNLOAD_APP:
                style = processingStyle;
                break;

            case WAIT_INSTALL_APP:
            case INSTALLING_APP:
            case WAIT_UNINSTALL_APP:
            case UNINSTALLING_APP:
            case MEGER_DIFF_APP:
                style = waitStyle;
                break;
            case APP_INVALIED:
            case STOPED_APP:
                style = disableStyle;

                break;


            default:

        }
        return style;
    }

    public Style getWaitStyle() {
        return waitStyle;
    }

}
