package com.huawei.fastapp;

public class TextContainer {
}
