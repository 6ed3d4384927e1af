package com.huawei.fastapp;

public class RefactorServiceLocator {
}
