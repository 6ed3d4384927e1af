package com.huawei.fastapp;

public interface NumberAbility {
}
