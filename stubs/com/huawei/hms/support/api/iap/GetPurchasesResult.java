// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.iap.GetPurchasesResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.iap;

public class GetPurchasesResult {
}
