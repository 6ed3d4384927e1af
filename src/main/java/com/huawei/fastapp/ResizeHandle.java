/*
 * Nine handle identifiers, each with an integer code equal to its declaration index, from
 * LEFT_TOP_H at 0 to ALL at 8.
 */
package com.huawei.fastapp;

public enum ResizeHandle {

    LEFT_TOP_H(0),
    LEFT_TOP_V(1),
    RIGHT_TOP_H(2),
    RIGHT_TOP_V(3),
    RIGHT_BOTTOM_H(4),
    RIGHT_BOTTOM_V(5),
    LEFT_BOTTOM_H(6),
    LEFT_BOTTOM_V(7),
    ALL(8);

    private final int code;

    ResizeHandle(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
