/*
 * Shared list paging size of 28 items, and a default enabled flag set to false.
 */
package com.huawei.fastapp.app.listui;

public interface FragmentConstants {
    int PAGE_SIZE = 28;

    boolean DEFAULT_ENABLED = false;
}
