package com.huawei.fastapp;

import android.content.Context;

public class FileSelectorBuilder {
    public FileSelectorBuilder(Context arg0) {
    }

}
