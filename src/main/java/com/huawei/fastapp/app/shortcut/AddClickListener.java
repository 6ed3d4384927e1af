/*
 * Handles the Add button of the shortcut confirmation dialog. It keeps the activity, loader info
 * and app info that showCreateDialog passes in, and on click hands q.b.a an AddRunnable built from
 * itself. AddRunnable then reads these three fields.
 */
package com.huawei.fastapp.app.shortcut;

import android.content.DialogInterface;

import com.huawei.android.hms.agent.common.q;
import com.huawei.fastapp.app.bean.LoaderInfo;
import com.huawei.fastapp.runtime.AppEvent;
import com.huawei.fastapp.runtime.AppInfo;

final class AddClickListener implements DialogInterface.OnClickListener {
    final AppEvent activity;
    final LoaderInfo loaderInfo;
    final AppInfo appInfo;

    AddClickListener(AppEvent activity, LoaderInfo loaderInfo, AppInfo appInfo) {
        this.activity = activity;
        this.loaderInfo = loaderInfo;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // add the shortcut off the UI thread
        q.b.a(new AddRunnable(this));
    }

}
