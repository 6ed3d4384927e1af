package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;

public interface MenuHost {
    default void onReceiveMsg(Context context, Intent intent) {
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
