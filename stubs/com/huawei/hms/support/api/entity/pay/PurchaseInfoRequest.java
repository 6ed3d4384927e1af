// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.entity.pay.PurchaseInfoRequest, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.support.api.entity.pay;

public class PurchaseInfoRequest {
}
