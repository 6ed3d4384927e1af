package com.huawei.fastapp;

import java.io.BufferedReader;

public class IoUtils {
    public static String readLine(BufferedReader arg0, int arg1) {
        return null;
    }

}
