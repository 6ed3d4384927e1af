/*
 * Resolves the device's hardware type once through the DeviceKit service and caches it in a static
 * field for later calls. The raw type from IDevice is remapped by convertDeviceTypeToHardwareType.
 * When DeviceKit or its IDevice cannot be obtained, 0 is cached instead.
 */
package com.huawei.appgallery.serverreqkit.impl.support;

import com.huawei.appgallery.devicekit.api.IDevice;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.fastapp.ServiceConnector;
import com.huawei.fastapp.ServiceEntry;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.RecordLogger;

public class HardwareTypeHelper {

    private static final int REQUEST_DEVICE_TYPE_AUTOMOTIVE = 3;

    private static final int REQUEST_DEVICE_TYPE_INIT = -1;

    private static final int REQUEST_DEVICE_TYPE_PC = 5;

    private static final int REQUEST_DEVICE_TYPE_PHONE_PAD = 0;

    private static final int REQUEST_DEVICE_TYPE_SPEAKER = 4;

    private static final int REQUEST_DEVICE_TYPE_TV = 1;

    private static final int REQUEST_DEVICE_TYPE_WATCH = 2;

    private static final String TAG = "HardwareTypeHelper";

    /**
     * -1 means the type is not yet resolved; getHardwareType returns any other value as it is.
     */
    private static int hardwareType = -1;

    /**
     * Remaps 1 to 2, 2 to 1, 3 to 5, 5 to 4, 6 to 3 and 4 to 0. An input of 0 and any other input,
     * such as 7 or -1, pass through unchanged.
     */
    private static int convertDeviceTypeToHardwareType(int i) {
        if (RecordLogger.isDebugEnabled()) {
            ServerReqKitLog.LOG.d(TAG, "getDeviceType:" + i);
        }
        if (i != 0) {
            if (i == 1) {
                i = 2;
            } else if (i == 2) {
                i = 1;
            } else if (i == 3) {
                i = 5;
            } else if (i == 5) {
                i = 4;
            } else if (i != 6) {
                if (i == 4) {
                    i = 0;
                }
            } else {
                i = 3;
            }
        }
        return i;
    }

    /**
     * Synchronized, so concurrent first calls do the service lookup only once. If the mapping
     * yields -1, the cache stays unresolved and the next call looks the service up again.
     */
    public static synchronized int getHardwareType() {
        int i;
        if (hardwareType != -1) {
            i = hardwareType;
        } else {
            ServiceEntry lookup = ServiceConnector.getServiceManager().lookup("DeviceKit");
            if (lookup == null) {
                ServerReqKitLog.LOG.w(TAG, "device kit is not exist.");
                hardwareType = 0;
                i = 0;
            } else {
                IDevice iDevice = lookup.resolve(IDevice.class);
                if (iDevice == null) {
                    ServerReqKitLog.LOG.w(TAG, "IDevice service create failed.");
                    hardwareType = 0;
                    i = 0;
                } else {
                    hardwareType = convertDeviceTypeToHardwareType(
                        iDevice.getDeviceType(AppContextHolder.getInstance().getContext()));
                    i = hardwareType;
                }
            }
        }
        return i;
    }
}
