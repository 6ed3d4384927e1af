package com.huawei.fastapp;

import android.view.View;
import android.widget.ListView;

public class VisibilityChecker {
    public VisibilityChecker(ListView arg0) {
    }

    public boolean isHalfVisible(ListView arg0, View arg1) {
        return false;
    }

}
