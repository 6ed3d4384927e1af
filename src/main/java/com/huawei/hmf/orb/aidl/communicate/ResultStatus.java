/*
 * Status record that AidlResponse packs into each response header; code 0 means success, and any
 * other value is the error code given to sendError.
 */
package com.huawei.hmf.orb.aidl.communicate;

import com.huawei.fastapp.EmptyMarker;
import com.huawei.hmf.annotation.Packed;

/**
 * Encapsuled data class which used to wrapper all result.
 *
 */
public class ResultStatus implements EmptyMarker {

    @Packed
    protected int statusCode;

    public ResultStatus() {
    }

    /**
     * ResultStatus.
     */
    public ResultStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }
}
