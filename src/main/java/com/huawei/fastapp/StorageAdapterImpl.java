package com.huawei.fastapp;

public class StorageAdapterImpl {
}
