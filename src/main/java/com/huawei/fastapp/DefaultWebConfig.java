package com.huawei.fastapp;

public class DefaultWebConfig {
}
