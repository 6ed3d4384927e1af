package com.huawei.fastapp;

public interface FormatAbility {
}
