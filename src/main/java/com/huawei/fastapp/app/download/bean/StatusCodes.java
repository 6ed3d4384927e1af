/*
 * Declares five int constants, valued 0 to 4 in order, that any implementing or importing class
 * can share.
 */
package com.huawei.fastapp.app.download.bean;

public interface StatusCodes {
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;
}
