/*
 * Plain bean of four boolean flags, indicate, notify, read and write, each with a getter and
 * setter. Java starts every boolean field at false, so a new object reports none of them until a
 * setter changes it.
 */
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

    public void setIndicate(boolean indicate) {
        this.indicate = indicate;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }

}
