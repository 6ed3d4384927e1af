package com.huawei.fastapp;

public class LoadMoreServiceImpl {
}
