package com.huawei.quickcard.views.list;

/**
 * Callback with no arguments.
 */
interface Action2 {
    void execute();
}
