package com.huawei.fastapp;

import java.nio.charset.Charset;

public class ProgressMonitor2 {
    public void finalizeZipFile(ArchiveConfig arg0, ZipOutputStream2 arg1, Charset arg2) {
    }

    public Object writeHeaders(ArchiveConfig arg0, ZipOutputStream2 arg1, Charset arg2) {
        return null;
    }

}
