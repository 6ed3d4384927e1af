// Stand-in for androidx.browser.customtabs.CustomTabsServiceConnection (androidx.browser): turns the bound service
// into a CustomTabsClient for the caller.
package androidx.browser.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class CustomTabsServiceConnection implements ServiceConnection {
    private Context mApplicationContext;

    void setApplicationContext(Context context) {
        mApplicationContext = context;
    }

    Context getApplicationContext() {
        return mApplicationContext;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        onCustomTabsServiceConnected(name, new CustomTabsClient(service, name));
    }

    public abstract void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client);
}
