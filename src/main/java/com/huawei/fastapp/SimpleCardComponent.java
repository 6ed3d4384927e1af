package com.huawei.fastapp;

public class SimpleCardComponent {
}
