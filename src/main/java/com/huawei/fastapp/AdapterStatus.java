package com.huawei.fastapp;

public class AdapterStatus {
    private boolean available;
    private boolean discovering;
    private String errorCode;

    public AdapterStatus() {
    }

    public AdapterStatus(boolean arg0, boolean arg1, String arg2, Object arg3) {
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
