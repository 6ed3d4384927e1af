/*
 * Callback contract for anything that can be told to reload itself.
 */
package com.huawei.fastapp;

public interface Refreshable {
    void refresh();
}
