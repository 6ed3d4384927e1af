package com.huawei.fastapp.util;

public class CanvasResultHelper {
}
