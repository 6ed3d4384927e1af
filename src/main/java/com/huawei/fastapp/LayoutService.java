package com.huawei.fastapp;

public class LayoutService {
}
