/*
 * Lets callers reach a host's context, its view, and its parent and content containers, and ask
 * the host to refresh.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * view holder接口类
 */
public interface ConsoleViewHost {
    Context getContext();

    View getHostView();

    void refresh();

    ViewGroup getParentView();

    ViewGroup getContentView();
}
