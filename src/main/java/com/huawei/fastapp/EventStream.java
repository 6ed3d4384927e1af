package com.huawei.fastapp;

public class EventStream {
}
