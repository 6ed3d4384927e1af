package com.huawei.hihealthkit.data.type;

/**
 * Inner type.
 *
 */
public class HiHealthSessionType extends HiHealthDataType {
    //Session has no type,everyone session type is same.
}
