// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.entity.iap.GetPurchaseResp, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.support.api.entity.iap;

public class GetPurchaseResp {
}
