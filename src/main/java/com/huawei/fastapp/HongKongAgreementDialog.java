package com.huawei.fastapp;

public class HongKongAgreementDialog {
}
