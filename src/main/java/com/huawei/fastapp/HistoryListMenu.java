package com.huawei.fastapp;

public class HistoryListMenu {
}
