package com.huawei.fastapp;

public interface SearchHost {
}
