package com.huawei.fastapp;

public class TrustVerifier {
}
