package com.huawei.fastapp;

public class CameraSingleBuilder {
}
