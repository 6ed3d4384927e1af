package com.huawei.fastapp;

public class DisconnectService {
}
