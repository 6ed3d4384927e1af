package com.huawei.fastapp;

public class DbUtils {
}
