/*
 * Reports device identity for debugging. Device, manufacturer, model and OS release are read
 * straight from Build. The serial number is read by whichever route the running API level allows,
 * and "unknown" is returned when that route fails or is denied. Only getSerialNumber needs a
 * Context, and it uses it to check the phone-state permission.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.huawei.fastapp.inspector.log.InspectorLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DebugDeviceInfo {

    /**
     * Log tag for the serial-number failures below.
     */
    private static final String TAG = "DebugUtils";

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Returns "unknown" whenever the serial cannot be read.
     */
    public static String getSerialNumber(Context context) {
        // Stays the result whenever the read below is denied or throws.
        String deviceSN = "unknown";
        // From API 28 the serial needs READ_PHONE_STATE; without it "unknown" is returned early.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE")
                != PackageManager.PERMISSION_GRANTED) {
                return deviceSN;
            }

            try {
                // If the call throws SecurityException, the catch only logs, so "unknown" is
                // returned.
                deviceSN = Build.getSerial();
            } catch (SecurityException e) {
                InspectorLogger.debug(TAG, "get device sn error");
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            // Reached on API 25 through 27 (above N, below P); Build.SERIAL is read with no
            // permission check.
            deviceSN = Build.SERIAL;
        } else {
            try {
                // Up to API 25 the serial comes through reflection on SystemProperties; a null
                // result becomes the string "null".
                Class cli = Class.forName("android.os.SystemProperties");
                Method method = cli.getMethod("get", new Class[]{String.class});
                // SystemProperties.get is static, so invoke ignores the Class passed as receiver.
                // The key "ro.serialno" is the only argument.
                Object object = method.invoke(cli, new Object[]{"ro.serialno"});
                deviceSN = String.valueOf(object);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                // The catch only logs, so "unknown" is returned.
                InspectorLogger.error(TAG, "get device SN fail");
            }
        }
        return deviceSN;
    }

    public static String getOsVersion() {
        // RELEASE is the user-visible version string, not the API level number.
        return android.os.Build.VERSION.RELEASE;
    }
}
