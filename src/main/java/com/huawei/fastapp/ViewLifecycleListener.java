/*
 * A callback pair that receives a view of type T on attach and on detach.
 */
package com.huawei.fastapp;

import android.view.View;

public interface ViewLifecycleListener<T extends View> {
    void onAttach(T view);

    void onDetach(T view);
}
