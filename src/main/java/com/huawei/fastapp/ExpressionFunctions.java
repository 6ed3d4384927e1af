package com.huawei.fastapp;

public interface ExpressionFunctions {
}
