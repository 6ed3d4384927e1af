package com.huawei.fastapp;

public class PropertyRecord {
}
