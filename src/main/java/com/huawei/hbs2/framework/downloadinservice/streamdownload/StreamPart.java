/*
 * Plain holder pairing a path with a size, without accessors.
 */
package com.huawei.hbs2.framework.downloadinservice.streamdownload;

/**
 * StreamPart
 *
 */
public class StreamPart {
    String path;
    int size;
}
