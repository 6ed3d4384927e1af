// Stand-in for the Baidu device-id helper (not served by any registry).
package com.baidu.android.common.util;

public final class DeviceId {
    private DeviceId() {
    }

    public interface DeviceIdKeyProvider {
        String getIV();

        String getKey();
    }
}
