package com.huawei.fastapp;

public class ChinaAgreementDialog {
}
