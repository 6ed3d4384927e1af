/*
 * Callback with two separate signals: content changed, and a refresh.
 */
package com.huawei.fastapp;

public interface ContentChangeListener {
    void onContentChanged();
    void onRefresh();
}
