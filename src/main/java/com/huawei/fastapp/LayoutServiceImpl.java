package com.huawei.fastapp;

public class LayoutServiceImpl {
}
