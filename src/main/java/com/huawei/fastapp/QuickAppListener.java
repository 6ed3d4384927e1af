/*
 * Contract for adding, removing, or clearing all page event listeners.
 */
package com.huawei.fastapp;

public interface QuickAppListener {
    void addListener(PageEvents pageEvent);

    void removeListener(PageEvents pageEvent);

    void removeListeners();
}
