package com.huawei.fastapp;

public class SubpackageInfo {
}
