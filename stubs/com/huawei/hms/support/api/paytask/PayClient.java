// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.paytask.PayClient, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.support.api.paytask;

public class PayClient {
}
