// Stand-in for ZipEntryOutputStream of the zip4j library (net.lingala.zip4j), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers.
package com.huawei.fastapp;

public class ZipEntryOutputStream {
    public FileHeader closeEntry() {
        return null;
    }

    public void putNextEntry(ZipParameters arg0) {
    }

    public void write(byte[] arg0, int arg1, int arg2) {
    }

}
