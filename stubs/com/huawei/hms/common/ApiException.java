// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.common.ApiException, the failure of an API call with its Status.
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {
    protected final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
        this.mStatus = status;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }

    public Status getStatus() {
        return mStatus;
    }

    @Deprecated
    public String getStatusMessage() {
        return mStatus.getStatusMessage();
    }
}
