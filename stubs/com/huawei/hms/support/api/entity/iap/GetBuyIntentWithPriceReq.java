// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.entity.iap.GetBuyIntentWithPriceReq, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.entity.iap;

public class GetBuyIntentWithPriceReq {
    public GetBuyIntentWithPriceReq(GetBuyIntentWithPriceReq a0, String a1) {
    }
}
