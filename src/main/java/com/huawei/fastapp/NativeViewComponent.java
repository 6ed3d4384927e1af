package com.huawei.fastapp;

public class NativeViewComponent {
}
