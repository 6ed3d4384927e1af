/*
 * Callback that ActionBarView calls when its label is clicked.
 */
package com.huawei.fastapp.webapp;

public interface ActionListener {
    void onAction();
}
