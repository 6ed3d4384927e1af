package com.huawei.fastapp;

public class StarDrawables {
}
