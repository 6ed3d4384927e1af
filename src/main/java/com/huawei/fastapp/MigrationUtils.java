package com.huawei.fastapp;

public class MigrationUtils {
    public static void prepare(DatabaseWrapper arg0) {
    }

}
