package com.huawei.fastapp;

public class ShadowPaddingCalculator {
    public void horizontalPadding(float arg0, float arg1, boolean arg2) {
    }

    public void verticalPadding(float arg0, float arg1, boolean arg2) {
    }

}
