package com.huawei.fastapp;

public class GrsProcesser {
}
