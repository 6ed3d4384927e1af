/*
 * Enumerates two access modes, each holding a mode string: r for read-only and rw for read-write.
 */
package com.huawei.fastapp;

/**
 * 访问模式
 */
public enum  AccessMode {

    /**
     * 只读
     */
    READ("r") ,

    /**
     * 可读写
     */
    WRITE("rw");

    AccessMode(String mode) {
        this.mode = mode;
    }

    private String mode;

    public String getMode() {
        return mode;
    }

}
