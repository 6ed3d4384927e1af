// Stand-in for ZipParameters2 of the zip4j library (net.lingala.zip4j), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers.
package com.huawei.fastapp;

public class ZipParameters2 {
    public Object getFileAttributes() {
        return null;
    }

    public String getFileName() {
        return null;
    }

    public long getLastModifiedTime() {
        return 0L;
    }

    public long getOffset() {
        return 0L;
    }

    public int getSplitIndex() {
        return 0;
    }

    public int getType() {
        return 0;
    }

}
