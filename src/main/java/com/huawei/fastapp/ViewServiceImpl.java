package com.huawei.fastapp;

public class ViewServiceImpl {
}
