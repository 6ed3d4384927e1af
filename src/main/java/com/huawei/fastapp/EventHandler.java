package com.huawei.fastapp;

public class EventHandler<T> {
}
