package com.huawei.fastapp;

public class CardBindingHelper {
}
