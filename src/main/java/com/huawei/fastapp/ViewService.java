package com.huawei.fastapp;

public class ViewService {
}
