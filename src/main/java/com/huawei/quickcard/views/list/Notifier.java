/*
 * Single-method callback used to signal a listener, taking no arguments.
 */
package com.huawei.quickcard.views.list;

interface Notifier {
    void notifyListener();
}
