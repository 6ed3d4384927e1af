package com.huawei.fastapp;

public class TaskServiceImpl {
}
