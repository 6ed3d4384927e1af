package com.huawei.fastapp;

public class CharacteristicProperties {
    private boolean indicate;
    private boolean notify;
    private boolean read;
    private boolean write;

    public boolean isIndicate() {
        return indicate;
    }

    public boolean isNotify() {
        return notify;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isWrite() {
        return write;
    }

    public void setIndicate(boolean arg0) {
        this.indicate = arg0;
    }

    public void setNotify(boolean arg0) {
        this.notify = arg0;
    }

    public void setRead(boolean arg0) {
        this.read = arg0;
    }

    public void setWrite(boolean arg0) {
        this.write = arg0;
    }

}
