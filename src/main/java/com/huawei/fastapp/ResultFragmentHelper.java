package com.huawei.fastapp;

import android.app.Fragment;
import android.content.Context;

public class ResultFragmentHelper {
    public static Fragment getFragment(Context arg0, int arg1) {
        return null;
    }

}
