/*
 * Host hook that builds the Intent used to open an installed app described by AppUsageInfo.
 */
package com.huawei.quickapp.init;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.AppUsageInfo;

public interface IntentFactory {
    Intent createIntent(Context context, AppUsageInfo info);
}
