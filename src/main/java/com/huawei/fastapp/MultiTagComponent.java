package com.huawei.fastapp;

public class MultiTagComponent {
}
