package com.huawei.fastapp;

public class ActionMenuInflater {
}
