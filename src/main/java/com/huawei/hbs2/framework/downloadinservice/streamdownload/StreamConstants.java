/*
 * Holds the stream download error code shared across this package.
 */
package com.huawei.hbs2.framework.downloadinservice.streamdownload;

/**
 * StreamConstants
 *
 */
public class StreamConstants {
    public static final int STREAM_ERROR_CODE = 190;
}
