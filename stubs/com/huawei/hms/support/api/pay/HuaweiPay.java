// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.pay.HuaweiPay, the payment API for HuaweiApiClient.
package com.huawei.hms.support.api.pay;

import com.huawei.hms.api.Api;

public class HuaweiPay {
    public static final Api<Api.ApiOptions.NoOptions> PAY_API = new Api<>("HuaweiPay.API");
}
