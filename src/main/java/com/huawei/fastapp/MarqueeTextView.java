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

    public void setComponent(MarqueeText component) {
        this.component = component;
    }

    public Object setTextSize(int arg0, float arg1) {
        return null;
    }

}
