/*
 * Starts loading the icon for a shared quick app's shortcut. It first gives the BI reporter the
 * app id and package from rpkInfo, so the reports made later in addLoaderShortcut name this app.
 * It then asks BitmapLoader for the icon URL, passing an IconSubscriber that reads context,
 * loaderInfo and shortcutName from this task.
 */
package com.huawei.fastapp.app.shortcut;

import android.content.Context;

import com.huawei.fastapp.app.bi.AppStartBIReporter;
import com.huawei.fastapp.app.bean.LoaderInfo;
import com.huawei.fastapp.app.util.BitmapLoader;
import com.huawei.fastapp.app.share.bean.RpkInfo;

final class PinShortcutTask implements Runnable {
    final RpkInfo rpkInfo;

    final Context context;

    final LoaderInfo loaderInfo;

    final String shortcutName;

    PinShortcutTask(RpkInfo rpkInfo, Context context, LoaderInfo loaderInfo, String shortcutName) {
        this.rpkInfo = rpkInfo;
        this.context = context;
        this.loaderInfo = loaderInfo;
        this.shortcutName = shortcutName;
    }

    @Override
    public void run() {
        AppStartBIReporter.getInstance().setAppId(rpkInfo.getAppId());
        AppStartBIReporter.getInstance().setAppPackageName(rpkInfo.getPackageName());
        String rpkIconPath = rpkInfo.getIconUrl();
        BitmapLoader.loadBitmap(context, rpkIconPath, new IconSubscriber(this));
    }
}
