// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.pay.PurchaseInfoResult, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.support.api.pay;

public interface PurchaseInfoResult {
}
