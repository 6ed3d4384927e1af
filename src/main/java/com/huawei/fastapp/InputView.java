package com.huawei.fastapp;

public interface InputView {
}
