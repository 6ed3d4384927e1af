package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class ItemDecorationBase {
    public int getHorizontalSpacing() {
        return 0;
    }

    public void getItemOffsets(Rect arg0, View arg1, RecyclerView arg2, RecyclerView.State arg3) {
    }

    public int getVerticalSpacing() {
        return 0;
    }

    public void onDraw(Canvas arg0, RecyclerView arg1, RecyclerView.State arg2) {
    }

}
