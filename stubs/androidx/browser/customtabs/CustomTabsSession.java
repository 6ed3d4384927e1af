// Stand-in for androidx.browser.customtabs.CustomTabsSession (androidx.browser): a session with the browser's
// custom tabs service; this stand-in has no service binder to talk to, so hints are not delivered.
package androidx.browser.customtabs;

import android.net.Uri;
import android.os.Bundle;

import java.util.List;

public final class CustomTabsSession {
    private final CustomTabsCallback mCallback;

    CustomTabsSession(CustomTabsCallback callback) {
        mCallback = callback;
    }

    public boolean mayLaunchUrl(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        return false;
    }

    CustomTabsCallback getCallback() {
        return mCallback;
    }
}
