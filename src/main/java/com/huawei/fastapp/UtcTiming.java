package com.huawei.fastapp;

public class UtcTiming {
}
