/*
 * Single no-argument callback, onStartDownload, for reacting to the start of a download.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

public interface IDownloadListener {
    void onStartDownload();
}
