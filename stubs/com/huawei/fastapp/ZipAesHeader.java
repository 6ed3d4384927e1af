// Stand-in for ZipAesHeader of the zip4j library (net.lingala.zip4j), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers.
package com.huawei.fastapp;

import java.io.OutputStream;

public class ZipAesHeader {
    public ZipAesHeader(char[] arg0, Object arg1) {
    }

    public ZipAesHeader createWriter(OutputStream arg0, EntryParameters arg1, char[] arg2) {
        return this;
    }

    public Object getAuthCode() {
        return null;
    }

    public byte[] getPasswordVerifier() {
        return null;
    }

    public byte[] getSalt() {
        return null;
    }

}
