/*
 * Exposes a single getter for the implementer's root ViewGroup.
 */
package com.huawei.fastapp;

import android.view.ViewGroup;

public interface RootViewProvider {
    ViewGroup getRootViewGroup();
}
