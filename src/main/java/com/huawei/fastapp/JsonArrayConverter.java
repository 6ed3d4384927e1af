package com.huawei.fastapp;

public class JsonArrayConverter {
}
