package com.huawei.fastapp.app.navigation;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * Opens the app market detail page of a package, e.g. to install a missing map app.
 */
public class AppMarketLauncher {
    private static final String TAG = "AppMarketLauncher";

    private final Context context;

    public AppMarketLauncher(Context context) {
        this.context = context;
    }

    /**
     * Opens the market detail page of the package; an empty package or a null context does nothing.
     */
    public void launch(String packageName) {
        openAppDetail(packageName);
    }

    public void openAppDetail(String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            FastAppLog.error(TAG, "open app detail failed: no context or package");
            return;
        }
        ContextUtils.openDetailPage(context, packageName, null);
    }
}
