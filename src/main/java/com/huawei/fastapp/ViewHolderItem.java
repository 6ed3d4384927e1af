package com.huawei.fastapp;

public class ViewHolderItem {
}
