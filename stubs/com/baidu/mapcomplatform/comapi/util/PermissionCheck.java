// Stand-in for the Baidu map SDK (not served by any registry): keeps markers, overlays and the camera, does the coordinate math, draws nothing.
// The licence check needs the vendor's server: it always refuses here.
package com.baidu.mapcomplatform.comapi.util;

public class PermissionCheck {
    /** Result code of a refused licence check (the key could not be verified). */
    public static final int PERMISSION_CHECK_REFUSED = 601;

    private static PermissionCheckResultListener listener;

    private PermissionCheck() {
    }

    public static int permissionCheck() {
        return PERMISSION_CHECK_REFUSED;
    }

    /** The listener hears the (refused) result at once, as no check is pending. */
    public static void registerPermissionCheckResultListener(PermissionCheckResultListener resultListener) {
        listener = resultListener;
        if (resultListener != null) {
            resultListener.onGetPermissionCheckResult(permissionCheck());
        }
    }

    public interface PermissionCheckResultListener {
        void onGetPermissionCheckResult(int result);
    }
}
