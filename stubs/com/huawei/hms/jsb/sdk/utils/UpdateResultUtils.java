// Stands in for the maker's JS bridge SDK (com.huawei.hms.jsb): sdk.utils.UpdateResultUtils, the text of an update result code.
package com.huawei.hms.jsb.sdk.utils;

public class UpdateResultUtils {
    public static String getResultDesc(int code) {
        switch (code) {
            case 0:
                return "update succeeded";
            case 13:
                return "update canceled";
            default:
                return "update failed: " + code;
        }
    }
}
