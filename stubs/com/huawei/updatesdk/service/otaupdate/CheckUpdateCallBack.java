// Stands in for the maker's app-update SDK: com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack, with only the members this project calls.
// AUTOSKEL
package com.huawei.updatesdk.service.otaupdate;

public interface CheckUpdateCallBack {
}
