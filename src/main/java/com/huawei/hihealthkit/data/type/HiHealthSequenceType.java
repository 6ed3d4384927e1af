package com.huawei.hihealthkit.data.type;

/**
 * Inner type.
 *
 */
public class HiHealthSequenceType extends HiHealthDataType {
    //Sequence has no type,everyone Sequence type is same.
}
