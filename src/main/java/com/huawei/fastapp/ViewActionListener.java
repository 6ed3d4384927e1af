package com.huawei.fastapp;

import android.view.View;

/**
 * A single callback per view action; the event string tells which action occurred.
 */
public interface ViewActionListener {
    /**
     * Callback method for actions on a view
     *
     * @param view view
     * @param event event
     */
    void onAction(View view, String event);
}
