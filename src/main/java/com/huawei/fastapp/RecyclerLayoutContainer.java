package com.huawei.fastapp;

public class RecyclerLayoutContainer {
}
