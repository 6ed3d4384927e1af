package com.huawei.appgallery.foundation.net;

/**
 * Holds one of the fragments from which the local storage key is derived (with the device and
 * package fragments). The maker's own fragment is not in the tree; this build uses its own fixed
 * value, so data stored by this build is readable only by this build.
 */
public final class UriUtil {
    private static final String KEY_PART = "5f2c9a7e14b3d8601e7a4c92b5d0f3a8";

    private UriUtil() {
    }

    public static String getKeyPart() {
        return KEY_PART;
    }
}
