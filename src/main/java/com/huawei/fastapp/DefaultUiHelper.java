package com.huawei.fastapp;

public class DefaultUiHelper {
}
