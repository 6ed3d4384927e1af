// Stands in for the maker's JS bridge SDK (com.huawei.hms.jsb): adapter.quickapp.IJSBSafetyCheckResultNotifier, told a safety check's result.
package com.huawei.hms.jsb.adapter.quickapp;

public interface IJSBSafetyCheckResultNotifier {
    void notifyCheckResult(int code, String message);
}
