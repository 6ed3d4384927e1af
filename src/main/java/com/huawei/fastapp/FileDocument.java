package com.huawei.fastapp;

import java.io.File;

public class FileDocument {
    public FileDocument(Object arg0, File arg1) {
    }

}
