/*
 * Stand-in for the fast engine SDK's IActivityLifecycleForCard (com.huawei.fastengine.fastview.activitymgr), which
 * no registry serves: lifecycle events of the activity hosting a card.
 */
package com.huawei.fastengine.fastview.activitymgr;

import android.app.Activity;

public interface IActivityLifecycleForCard {
    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroyed(Activity activity);
}
