package com.huawei.fastapp;

public class NetworkUtils2 {
}
