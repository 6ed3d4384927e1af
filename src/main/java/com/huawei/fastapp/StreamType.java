/*
 * Enumerates three stream kinds: unknown, normal and stream.
 */
package com.huawei.fastapp;

public enum StreamType {
    UNKNOWN,
    NORMAL,
    STREAM
}
