package com.huawei.fastapp;

public class NodeFactory {
}
