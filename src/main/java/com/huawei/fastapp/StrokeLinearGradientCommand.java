package com.huawei.fastapp;

import com.huawei.fastapp.api.view.canvas.LinearGradient;

public class StrokeLinearGradientCommand {
    public StrokeLinearGradientCommand(LinearGradient arg0) {
    }

}
