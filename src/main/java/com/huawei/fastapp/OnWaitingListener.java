package com.huawei.fastapp;

public class OnWaitingListener {
}
