package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;

public interface MenuHost {
    default void onReceiveMsg(Context arg0, Intent arg1) {
    }

    /**
     * The options menu, once it has been created.
     */
    Menu getMenu();

    /**
     * The listener is told when the options menu has been created.
     */
    void registerMenuListener(MenuCreatedListener menuCreatedListener);
}
