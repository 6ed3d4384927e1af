package com.huawei.fastapp;

public class EntryOutputStream {
}
