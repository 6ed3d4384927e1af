package com.huawei.fastapp;

public class NodeDataProvider {
}
