package com.huawei.fastapp;

public interface SocketClient {
}
