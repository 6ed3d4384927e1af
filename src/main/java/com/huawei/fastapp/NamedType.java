/*
 * Enumerates two kinds, CLASS and NamedClass, with no further data.
 */
package com.huawei.fastapp;

public enum NamedType {
    CLASS, NamedClass,
}
