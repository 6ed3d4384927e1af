// Stands in for the app framework's network-settings helper (shrunk to package v1.core.framework.common.network):
// opens the system network settings.
package v1.core.framework.common.network;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

public class NetworkSettingsLauncher {
    public static void openNetworkSettings(Activity activity) {
        start(activity, new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /** There is no network diagnosis screen outside the maker's devices: the settings open instead. */
    public static void openNetDiagnose(Activity activity) {
        openNetworkSettings(activity);
    }

    private static void start(Activity activity, Intent intent) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no settings screen on this device
        }
    }
}
