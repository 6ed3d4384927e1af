package com.huawei.fastapp.api.module.webview;

/**
 * The interface proxy implementation that the host hands over and SharedInstanceHolder keeps for
 * the process.
 */
public interface SharedInstance {
}
