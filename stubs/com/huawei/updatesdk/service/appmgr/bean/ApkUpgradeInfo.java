// Stands in for the maker's app-update SDK: com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo, with only the members this project calls.
// AUTOSKEL
package com.huawei.updatesdk.service.appmgr.bean;

public class ApkUpgradeInfo {
}
