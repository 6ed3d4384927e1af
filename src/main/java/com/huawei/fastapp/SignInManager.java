package com.huawei.fastapp;

import android.content.Context;

public class SignInManager {
    public static final int INSTANCE = 0;

    public static void signIn(Context arg0, String arg1, Object arg2, boolean arg3) {
    }

}
