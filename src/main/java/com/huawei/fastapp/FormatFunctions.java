package com.huawei.fastapp;

public interface FormatFunctions {
}
