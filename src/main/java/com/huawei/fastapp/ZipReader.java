package com.huawei.fastapp;

import java.nio.charset.Charset;

public class ZipReader {
    public ZipReader(SplitZipInputStream arg0, char[] arg1) {
    }

    public ZipReader(SplitZipInputStream arg0, char[] arg1, Charset arg2) {
    }

    public boolean readLocalFileHeader(ZipParameters2 arg0) {
        return false;
    }

}
