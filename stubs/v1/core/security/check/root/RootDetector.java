// Stands in for the app framework under a shrunk package (v1.core.security.check.root): RootDetector, whether the device is rooted (an su
// binary in the usual places).
package v1.core.security.check.root;

import java.io.File;

public class RootDetector {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
        "/vendor/bin/su"};

    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
