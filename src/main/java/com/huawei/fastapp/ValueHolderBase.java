package com.huawei.fastapp;

public class ValueHolderBase {
}
