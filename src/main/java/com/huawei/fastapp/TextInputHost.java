package com.huawei.fastapp;

public interface TextInputHost {
}
