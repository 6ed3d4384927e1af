// Stands in for the maker's module-binding framework (v1 core): v1.common.engine.core.install.AppInstallUtils, with only the members this project calls.
// AUTOGEN
package v1.common.engine.core.install;

import android.content.Context;

public class AppInstallUtils {
    public static boolean isInstalled(Context a0, String a1) {
        return false;
    }
}
