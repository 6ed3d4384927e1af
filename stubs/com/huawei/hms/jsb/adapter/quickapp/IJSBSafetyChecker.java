// Stands in for the maker's JS bridge SDK (com.huawei.hms.jsb): adapter.quickapp.IJSBSafetyChecker, which checks that a quick app may use a bridge module.
package com.huawei.hms.jsb.adapter.quickapp;

public interface IJSBSafetyChecker {
    void checkSubAppSafety(String appId, String[] permissions, IJSBSafetyCheckResultNotifier resultNotifier,
        String moduleId);
}
