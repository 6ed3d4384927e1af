package com.huawei.fastapp;

public class BaseFragment {
}
