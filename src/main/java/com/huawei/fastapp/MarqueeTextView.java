package com.huawei.fastapp;

import android.content.Context;
import com.huawei.fastapp.api.component.MarqueeText;

public class MarqueeTextView {
    private MarqueeText component;

    public MarqueeTextView(Context arg0) {
    }

    public Object getTextColors() {
        return null;
    }

    public void setComponent(MarqueeText arg0) {
        this.component = arg0;
    }

    public Object setTextSize(int arg0, float arg1) {
        return null;
    }

}
