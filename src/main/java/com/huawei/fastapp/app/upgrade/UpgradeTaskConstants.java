/*
 * Holds one shared, non-null log tag string for upgrade task logging.
 */
package com.huawei.fastapp.app.upgrade;

import org.jetbrains.annotations.NotNull;

public final class UpgradeTaskConstants {
    @NotNull
    public static final String TAG = "CheckUpdateAsyncTask";
}
