/*
 * Callback whose onMenuCreated does nothing unless a subclass overrides it.
 */
package com.huawei.fastapp;

import android.view.Menu;

public class MenuCreatedListener {
    public void onMenuCreated(Menu menu) {
    }

}
