package com.huawei.fastapp;

import android.content.Context;
import android.widget.TextView;

public class TextComponent {
    public String getTagName() {
        return null;
    }

    public TextView newView(Context arg0) {
        return null;
    }

}
