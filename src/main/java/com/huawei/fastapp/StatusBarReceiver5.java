package com.huawei.fastapp;

public class StatusBarReceiver5 {
}
