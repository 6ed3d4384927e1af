// Stands in for the app framework's network-settings helper (shrunk to package v1.core.framework.common.network):
// opens the system network settings.
package v1.core.framework.common.network;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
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

    /** From a context that may not be an activity: the settings open in a new task then. */
    public static void open(Context context) {
        if (context instanceof Activity) {
            openNetworkSettings((Activity) context);
            return;
        }
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no settings screen on this device
        }
    }

    public static void openNetDiagnose(Context context) {
        open(context);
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
