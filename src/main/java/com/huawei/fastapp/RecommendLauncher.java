package com.huawei.fastapp;

public class RecommendLauncher {
}
