package com.huawei.fastapp;

public class BaseTextModel {
}
