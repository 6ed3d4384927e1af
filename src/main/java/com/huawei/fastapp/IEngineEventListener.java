package com.huawei.fastapp;

public class IEngineEventListener {
}
