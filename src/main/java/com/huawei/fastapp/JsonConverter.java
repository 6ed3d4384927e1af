package com.huawei.fastapp;

public class JsonConverter {
}
