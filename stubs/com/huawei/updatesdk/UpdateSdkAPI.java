// Stands in for the maker's app-update SDK: com.huawei.updatesdk.UpdateSdkAPI, with only the members this project calls.
// AUTOSKEL
package com.huawei.updatesdk;

public class UpdateSdkAPI {
}
