package com.huawei.fastapp;

import android.content.Context;

public class DirectoryBuilder {
    public DirectoryBuilder(Context arg0) {
    }

}
