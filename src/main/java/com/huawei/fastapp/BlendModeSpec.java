package com.huawei.fastapp;

public class BlendModeSpec {
}
