package com.huawei.fastapp.api.permission;

/**
 * requestCodes of permission request
 */
public interface PermissionRequestCodes {
    /**
     * requestCode_10
     */
    int REQUEST_CODE_10 = 10;

    /**
     * requestCode_11
     */
    int REQUEST_CODE_11 = 11;

    /**
     * requestCode_12
     */
    int REQUEST_CODE_12 = 12;

    /**
     * requestCode_13
     */
    int REQUEST_CODE_13 = 13;

    /**
     * requestCode_14
     */
    int REQUEST_CODE_14 = 14;

    /**
     * requestCode_15
     */
    int REQUEST_CODE_15 = 15;

    /**
     * requestCode_16
     */
    int REQUEST_CODE_16 = 16;

    /**
     * requestCode_17
     */
    int REQUEST_CODE_17 = 17;

    /**
     * requestCode_18
     */
    int REQUEST_CODE_18 = 18;

    /**
     * requestCode_19
     */
    int REQUEST_CODE_19 = 19;

    /**
     * requestCode_20
     */
    int REQUEST_CODE_20 = 20;

    /**
     * requestCode_21
     */
    int REQUEST_CODE_21 = 21;

    /**
     * requestCode_22
     */
    int REQUEST_CODE_22 = 22;

    /**
     * requestCode_23
     */
    int REQUEST_CODE_23 = 23;

    /**
     * requestCode_24
     */
    int REQUEST_CODE_24 = 24;

    /**
     * requestCode_25
     */
    int REQUEST_CODE_25 = 25;

    /**
     * requestCode_26
     */
    int REQUEST_CODE_26 = 26;

    /**
     * requestCode_27
     */
    int REQUEST_CODE_27 = 27;

    /**
     * requestCode_28
     */
    int REQUEST_CODE_28 = 28;

    /**
     * requestCode_29
     */
    int REQUEST_CODE_29 = 29;

    /**
     * requestCode_30
     */
    int REQUEST_CODE_30 = 30;

    /**
     * requestCode_31
     */
    int REQUEST_CODE_31 = 31;

    /**
     * requestCode_32
     */
    int REQUEST_CODE_32 = 32;

    /**
     * requestCode_33
     */
    int REQUEST_CODE_33 = 33;

    /**
     * requestCode_34
     */
    int REQUEST_CODE_34 = 34;

    /**
     * requestCode_35
     */
    int REQUEST_CODE_35 = 35;

    /**
     * requestCode_36
     */
    int REQUEST_CODE_36 = 36;

    /**
     * requestCode_37
     */
    int REQUEST_CODE_37 = 37;

    /**
     * requestCode_38
     */
    int REQUEST_CODE_38 = 38;

    /**
     * requestCode_39
     */
    int REQUEST_CODE_39 = 39;

    /**
     * requestCode_40
     */
    int REQUEST_CODE_40 = 40;

    /**
     * requestCode_41
     */
    int REQUEST_CODE_41 = 41;

    /**
     * requestCode_42
     */
    int REQUEST_CODE_42 = 42;
}
