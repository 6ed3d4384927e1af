package com.huawei.fastapp;

public class InputAttributeHandler {
}
