package com.huawei.fastapp;

public class RenderService {
}
