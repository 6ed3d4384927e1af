// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.client.Result, the base of call results.
package com.huawei.hms.support.api.client;

public abstract class Result {
    private Status status = Status.FAILURE;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
