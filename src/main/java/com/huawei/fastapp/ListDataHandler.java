package com.huawei.fastapp;

public class ListDataHandler {
}
