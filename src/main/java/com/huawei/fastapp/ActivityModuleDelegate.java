/*
 * Wraps an activity and produces its intent parameters: the intent is wrapped in a helper object,
 * any non-null string that helper yields is first passed to the remote service manager's lookup,
 * and the result is then read from the helper using the activity class's ActivityDefine
 * annotation.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.annotation.ActivityDefine;

public class ActivityModuleDelegate {
    private static final String TAG = "ActivityModuleDelegate";
    private Activity activity;

    private ActivityModuleDelegate(Activity activity) {
        this.activity = activity;
    }

    public static ActivityModuleDelegate of(Activity activity) {
        return new ActivityModuleDelegate(activity);
    }

    public <T> T getIntentParams() {
        Intent intent = this.activity.getIntent();
        // An activity with no intent yields null instead of a parameter object.
        if (intent == null) {
            return null;
        }
        com.huawei.hmf.services.ui.internal.a_2 intentData = new com.huawei.hmf.services.ui.internal.a_2(intent);
        String moduleName = intentData.c();
        if (moduleName != null) {
            // The lookup's return value is discarded; only the call is made, and it happens before
            // the parameters are read.
            RemoteConnector.getServiceManager().lookup(moduleName);
        }
        return intentData.d(this.activity.getClass().getAnnotation(ActivityDefine.class));
    }
}
