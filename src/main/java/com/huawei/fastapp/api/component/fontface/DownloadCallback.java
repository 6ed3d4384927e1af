/*
 * Callbacks through which a font download reports its start, finish and failure.
 */
package com.huawei.fastapp.api.component.fontface;

/**
 * DownloadCallback  Tool
 *
 */
public interface DownloadCallback {
    void onHttpStart();
    void onHttpFinish();
    void onDownloadFailed();
}
