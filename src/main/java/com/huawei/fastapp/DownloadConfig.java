package com.huawei.fastapp;

public class DownloadConfig {
}
