/*
 * Four flags for what a characteristic allows: indicate, read, write and notify. There is no
 * constructor to set them, so each starts false and stays false until its setter is called.
 */
package com.huawei.fastapp.api.module.bluetooth.model;

/**
 * Ble characteristic property
 * 蓝牙特征属性
 */
public class BleCharacteristicProperties {
    private boolean canIndicate;
    private boolean canRead;
    private boolean canWrite;
    private boolean canNotify;


    public boolean getCanIndicate() {
        return canIndicate;
    }

    public boolean getCanNotify() {
        return canNotify;
    }


    public boolean getCanRead() {
        return canRead;
    }

    public boolean getCanWrite() {
        return canWrite;
    }


    public void setCanIndicate(boolean canIndicate) {
        this.canIndicate = canIndicate;
    }

    public void setCanNotify(boolean canNotify) {
        this.canNotify = canNotify;
    }


    public void setCanRead(boolean canRead) {
        this.canRead = canRead;
    }

    public void setCanWrite(boolean canWrite) {
        this.canWrite = canWrite;
    }
}
