package com.huawei.fastapp;

public class SwatchComparator {
}
