package com.huawei.fastapp;

import com.huawei.hmf.orb.aidl.communicate.ResultStatus;

/**
 * The status a holder's value came with; success (0) unless given.
 */
public class ValueHolderBase {
    private final ResultStatus status;

    public ValueHolderBase() {
        this(new ResultStatus(0));
    }

    public ValueHolderBase(ResultStatus status) {
        this.status = status;
    }

    public ResultStatus getStatus() {
        return status;
    }
}
