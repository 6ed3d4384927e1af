/*
 * update takes a context but does nothing with it.
 */
package com.huawei.fastapp;

import android.content.Context;

public class DlStrategyUpdater {
    public static void update(Context context) {
    }

}
