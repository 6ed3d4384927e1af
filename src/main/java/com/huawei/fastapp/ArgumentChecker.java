package com.huawei.fastapp;

import java.util.ArrayList;

public class ArgumentChecker {
    public static boolean isNull(Object arg0, String arg1, String arg2, boolean arg3) {
        return false;
    }

    public static boolean isNullOrEmpty(ArrayList<String> arg0, String arg1, String arg2, boolean arg3) {
        return false;
    }

}
