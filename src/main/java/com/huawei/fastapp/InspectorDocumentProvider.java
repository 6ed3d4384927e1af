package com.huawei.fastapp;

public class InspectorDocumentProvider {
}
