package com.huawei.fastapp;

public class BackgroundStyleHandler {
}
