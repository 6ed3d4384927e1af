package com.huawei.fastapp;

import java.util.List;

public class AuthValidator {
    public static boolean isAuthorized(String arg0, List<String> arg1, BundleInfo arg2) {
        return false;
    }

}
