// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jsb.sdk.utils.Logger, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jsb.sdk.utils;

import android.os.RemoteException;
import org.json.JSONException;

public class Logger {
    public static void w(String a0, String a1) {
    }

    public static void i(String a0, String a1) {
    }

    public static void e(String a0, String a1) {
    }

    public static void d(String a0, String a1) {
    }

    public static void e(String a0, String a1, Exception a2) {
    }

    public static void e(String a0, String a1, RemoteException a2) {
    }

    public static void e(String a0, String a1, JSONException a2) {
    }

    public static void w(String a0, String a1, Exception a2) {
    }
}
