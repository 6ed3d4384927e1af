/*
 * Holds the single user information type code, 101100.
 */
package com.huawei.hihealthkit.data.type;

/**
 * Inner type.
 *
 */
public class HiHealthUserInfoType extends HiHealthDataType {
    public static final int HEALTH_USER_PROFILE = 101100;
}
