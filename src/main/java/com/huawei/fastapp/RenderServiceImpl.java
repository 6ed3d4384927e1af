package com.huawei.fastapp;

public class RenderServiceImpl {
}
