/*
 * Contract for a showable view: attach to an Activity, show, enable, query, destroy.
 */
package com.huawei.fastapp;

import android.app.Activity;

public interface ViewController {
    void setEnabled(boolean enabled);
    boolean isShowing();
    void show();
    void attach(Activity activity);
    void onDestroy();
}
