// Stands in for the maker's in-app purchase kit (HMS IAP): com.huawei.hms.iap.IapApiException.
package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class IapApiException extends ApiException {
    public IapApiException(Status status) {
        super(status);
    }
}
