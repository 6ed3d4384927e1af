package com.huawei.fastapp;

import java.io.File;

public class ZipOutputStream2 {
    public ZipOutputStream2(File arg0) {
    }

    public Object getFilePointer() {
        return null;
    }

    public void seek(long arg0) {
    }

}
