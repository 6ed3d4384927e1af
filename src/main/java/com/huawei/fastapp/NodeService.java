package com.huawei.fastapp;

public class NodeService {
}
