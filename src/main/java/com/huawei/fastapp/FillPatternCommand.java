package com.huawei.fastapp;

public class FillPatternCommand {
}
