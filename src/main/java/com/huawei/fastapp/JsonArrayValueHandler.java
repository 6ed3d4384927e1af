package com.huawei.fastapp;

public class JsonArrayValueHandler {
}
