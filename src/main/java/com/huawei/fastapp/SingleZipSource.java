package com.huawei.fastapp;

import java.io.File;

public class SingleZipSource {
    public SingleZipSource(File arg0, boolean arg1, int arg2) {
    }

}
