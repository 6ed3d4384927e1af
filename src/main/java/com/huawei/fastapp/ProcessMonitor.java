package com.huawei.fastapp;

public class ProcessMonitor {
}
