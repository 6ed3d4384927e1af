/*
 * Holds two int constants, both defined as 0.
 */
package com.huawei.fastapp;

public class TaskType {
    public static final int REMOVE_ENTRY = 0;
    public static final int SET_COMMENT = 0;

}
