/*
 * Holds the value 0xbe, the same byte SubPackageStreamWorker requires as the first byte of the
 * stream.
 */
package com.huawei.hbs2.framework.downloadinservice.streamdownload;

public class RpkConstants {
    public static final int magicByte = 0xbe;
}
