/*
 * Base with two empty hooks, a locale change and a received intent.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

public abstract class LocaleChangeListener {
    public void onLocaleChanged() {
    }

    public void onReceiveMsg(Context context, Intent intent) {
    }

}
