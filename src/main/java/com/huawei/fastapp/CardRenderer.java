package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

public class CardRenderer {
    public CardRenderer(CardView2 arg0) {
    }

    public View render(ViewGroup arg0, String arg1) {
        return null;
    }

    public View render(ElementNode arg0, ViewGroup arg1, int arg2) {
        return null;
    }

}
