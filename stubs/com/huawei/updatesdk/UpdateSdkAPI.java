// Stands in for the maker's app-update SDK: com.huawei.updatesdk.UpdateSdkAPI, with only the members this project calls.
// AUTOGEN
package com.huawei.updatesdk;

import android.content.Context;
import com.huawei.fastapp.app.upgrade.MustUpgradeCallBack;
import com.huawei.fastapp.app.upgrade.UpgradeCallBack;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class UpdateSdkAPI {
    public static void checkTargetAppUpdate(Context a0, String a1, CheckUpdateCallBack a2) {
    }

    public static void releaseCallBack() {
    }

    public static void setServiceZone(String a0) {
    }

    public static void checkClientOTAUpdate(Context a0, MustUpgradeCallBack a1, boolean a2, int a3, boolean a4) {
    }

    public static void checkClientOTAUpdate(Context a0, UpgradeCallBack a1, boolean a2, int a3, boolean a4) {
    }

    public static void showUpdateDialog(Context a0, ApkUpgradeInfo a1, boolean a2) {
    }
}
