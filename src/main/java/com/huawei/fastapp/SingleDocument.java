package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;

public class SingleDocument {
    public SingleDocument(Object arg0, Context arg1, Uri arg2) {
    }

}
