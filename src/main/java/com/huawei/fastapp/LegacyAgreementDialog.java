package com.huawei.fastapp;

public class LegacyAgreementDialog {
}
