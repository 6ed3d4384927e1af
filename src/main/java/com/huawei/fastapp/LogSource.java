package com.huawei.fastapp;

public class LogSource {
}
