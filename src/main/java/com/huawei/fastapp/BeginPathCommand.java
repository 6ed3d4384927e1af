package com.huawei.fastapp;

public class BeginPathCommand {
}
