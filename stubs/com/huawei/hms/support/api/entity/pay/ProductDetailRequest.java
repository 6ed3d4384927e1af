// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.entity.pay.ProductDetailRequest, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.support.api.entity.pay;

public class ProductDetailRequest {
}
