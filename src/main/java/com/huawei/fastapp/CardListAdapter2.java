package com.huawei.fastapp;

public class CardListAdapter2 {
}
