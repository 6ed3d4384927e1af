package com.huawei.fastapp;

public class SkinAttrRegistry {
}
