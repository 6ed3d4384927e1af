/*
 * Receives a fetch's response headers together with its task id.
 */
package com.huawei.fastapp.webapp.module.request;

import okhttp3.Headers;

/**
 * Headers receive listener interface.
 */
public interface HeaderReceiveListener {
    void onHeadersReceived(Headers headers, long fetchTaskId);
}
