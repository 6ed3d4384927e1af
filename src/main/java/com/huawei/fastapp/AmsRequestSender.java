package com.huawei.fastapp;

public class AmsRequestSender {
}
