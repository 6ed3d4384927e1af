// Stand-in for ZipModel of the zip4j library (net.lingala.zip4j), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers.
package com.huawei.fastapp;

public class ZipModel {
    public void close() {
    }

    public void closeEntry() {
    }

    public long getNumberOfBytesWritten() {
        return 0L;
    }

    public void write(Object arg0) {
    }

    public void write(byte[] arg0, int arg1, int arg2) {
    }

}
