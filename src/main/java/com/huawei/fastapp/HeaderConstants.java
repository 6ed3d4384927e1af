/*
 * Holds one shared constant: a maximum header size of 28.
 */
package com.huawei.fastapp;

public interface HeaderConstants {

    int MAX_HEADER_SIZE = 28;
}
