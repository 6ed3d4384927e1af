package com.huawei.fastapp;

public class ArchiveOutputStream {
}
