package com.huawei.fastapp;

import android.content.Context;

public class SignatureUtil {
    public static String getSignatureSha256(Context arg0, String arg1) {
        return null;
    }

}
