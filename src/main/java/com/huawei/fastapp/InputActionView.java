package com.huawei.fastapp;

public class InputActionView {
}
