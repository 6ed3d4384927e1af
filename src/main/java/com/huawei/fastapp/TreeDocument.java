package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;

public class TreeDocument {
    public TreeDocument(Object arg0, Context arg1, Uri arg2) {
    }

}
