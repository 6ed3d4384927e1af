/*
 * An integer code paired with a message text; the constructor sets both, and setters can replace
 * either.
 */
package com.huawei.fastapp.api.module.bluetooth.model;

/**
 * Ble error
 * 描述蓝牙接口异常的对象
 */
public class BleError {
    private int code;

    private String message;

    public BleError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
