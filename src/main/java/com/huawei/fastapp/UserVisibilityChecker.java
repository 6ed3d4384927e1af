package com.huawei.fastapp;

public class UserVisibilityChecker {
}
