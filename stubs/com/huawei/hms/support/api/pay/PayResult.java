// Stands in for the maker's payment kit (HMS Pay): com.huawei.hms.support.api.pay.PayResult, the answer to a pay request.
package com.huawei.hms.support.api.pay;

public class PayResult extends com.huawei.hms.support.api.client.Result {
}
