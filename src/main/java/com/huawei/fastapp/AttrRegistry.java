package com.huawei.fastapp;

public class AttrRegistry {
}
