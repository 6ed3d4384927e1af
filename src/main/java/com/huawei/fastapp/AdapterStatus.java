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

    public void setAvailable(boolean arg0) {
        this.available = arg0;
    }

    public void setDiscovering(boolean arg0) {
        this.discovering = arg0;
    }

    public void setErrorCode(String arg0) {
        this.errorCode = arg0;
    }

}
