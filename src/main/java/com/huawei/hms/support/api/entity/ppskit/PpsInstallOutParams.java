/*
 * Carries the outcome of an install request as an IMessageEntity: a success flag, a failure reason
 * code, a status code and a status text, all plain fields with getters and setters.
 */
package com.huawei.hms.support.api.entity.ppskit;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

/**
 * PpsInstallOutParams
 *
 */
public class PpsInstallOutParams implements IMessageEntity {

    /**
     * The result of installation.
     */
    @a_2
    private boolean result;

    /**
     * Failure reason code.
     */
    @a_2
    private int reason;

    /**
     * Status code of the installation, 1 by default.
     */
    @a_2
    private int status = 1;

    /**
     * Status text description.
     */
    @a_2
    private String statusText;

    public int getReason() {
        return reason;
    }

    /**
     * Returns 1 until setStatus is called, while reason starts at 0 and result at false.
     */
    public int getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    /**
     * Stays false until setResult(true) is called.
     */
    public boolean isResult() {
        return result;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    @Override
    public String toString() {
        // Includes all four fields and quotes statusText, which prints as 'null' when it was never
        // set.
        return "PpsInstallOutParams{" +
                "result=" + result +
                ", reason=" + reason +
                ", status=" + status +
                ", statusText='" + statusText + '\'' +
                '}';
    }
}
