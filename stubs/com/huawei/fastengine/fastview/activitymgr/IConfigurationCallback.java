/*
 * Stand-in for the fast engine SDK's IConfigurationCallback (com.huawei.fastengine.fastview.activitymgr), which no
 * registry serves.
 */
package com.huawei.fastengine.fastview.activitymgr;

import android.content.res.Configuration;

import androidx.annotation.NonNull;

public interface IConfigurationCallback {
    void onActivityConfigurationChanged(@NonNull Configuration configuration);
}
