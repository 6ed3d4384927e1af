package com.huawei.fastapp;

public class ColorStyleHandler {
}
