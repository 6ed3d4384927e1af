/*
 * Value holder for adapter state: whether it is available, whether it is discovering, and an error
 * code and message, set through the four-argument constructor or the setters.
 */
package com.huawei.fastapp;

public class AdapterStatus {
    private boolean available;
    private boolean discovering;
    private String errorCode;
    private Object errorMessage;

    /**
     * Leaves both flags false and both error fields null.
     */
    public AdapterStatus() {
    }

    public AdapterStatus(boolean available, boolean discovering, String errorCode, Object errorMessage) {
        this.available = available;
        this.discovering = discovering;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isDiscovering() {
        return discovering;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setDiscovering(boolean discovering) {
        this.discovering = discovering;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

}
