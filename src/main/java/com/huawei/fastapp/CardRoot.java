package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;

public class CardRoot {
    public CardRoot(Context arg0) {
    }

    public CardRoot(Context arg0, AttributeSet arg1) {
    }

    public CardRoot(Context arg0, AttributeSet arg1, int arg2) {
    }

    public CardRoot() {
    }

    public void evaluateExpression(String arg0) {
    }

    public int getHeight() {
        return 0;
    }

    public int getWidth() {
        return 0;
    }

}
