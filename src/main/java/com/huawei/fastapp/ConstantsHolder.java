package com.huawei.fastapp;

/**
 * Has no instances. The private constructor is the only constructor.
 */
public final class ConstantsHolder {
    private ConstantsHolder() {
        // private default constructor
    }
}
