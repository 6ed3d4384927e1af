package com.huawei.fastapp;

public class IEngineCallback {
}
