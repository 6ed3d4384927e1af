// Stands in for the app framework under a shrunk package (v1.common.engine.core.install): AppInstallUtils, whether a package is installed.
package v1.common.engine.core.install;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallUtils {
    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
