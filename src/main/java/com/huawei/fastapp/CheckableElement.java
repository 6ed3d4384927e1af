package com.huawei.fastapp;

public class CheckableElement {
}
