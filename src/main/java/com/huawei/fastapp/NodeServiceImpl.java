package com.huawei.fastapp;

public class NodeServiceImpl {
}
