package com.huawei.fastapp;

public class DefaultLayoutEvent {
}
