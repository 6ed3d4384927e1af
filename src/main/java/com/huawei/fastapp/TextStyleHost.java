package com.huawei.fastapp;

public interface TextStyleHost {
}
