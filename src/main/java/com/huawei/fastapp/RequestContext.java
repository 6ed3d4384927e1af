package com.huawei.fastapp;

public class RequestContext {
}
