package com.huawei.fastapp;

public class SceneListMerger {
}
