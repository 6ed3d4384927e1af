// Stand-in for androidx.browser.customtabs.CustomTabsClient (androidx.browser): binds the browser's custom tabs
// service by its intent action; the client it hands over holds the service binder.
package androidx.browser.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

public class CustomTabsClient {
    public static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    private final IBinder mService;
    private final ComponentName mServiceComponentName;

    CustomTabsClient(IBinder service, ComponentName componentName) {
        mService = service;
        mServiceComponentName = componentName;
    }

    public static boolean bindCustomTabsService(Context context, String packageName,
            CustomTabsServiceConnection connection) {
        connection.setApplicationContext(context.getApplicationContext());
        Intent intent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    public boolean warmup(long flags) {
        return mService != null && mService.isBinderAlive();
    }

    public CustomTabsSession newSession(CustomTabsCallback callback) {
        if (mService == null || !mService.isBinderAlive()) {
            return null;
        }
        return new CustomTabsSession(callback);
    }
}
