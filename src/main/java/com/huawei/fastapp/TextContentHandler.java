package com.huawei.fastapp;

public class TextContentHandler {
}
