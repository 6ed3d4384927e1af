package com.huawei.fastapp;

public class AccountParam {
    public static String getClientParam() {
        return null;
    }

    public static void init(AccountParam arg0) {
    }

}
