package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

public interface ExposureEventHandler {
    default boolean isExposed(Object arg0, View arg1) {
        return false;
    }

    default boolean isViewVisibleEnough(ViewGroup arg0, View arg1) {
        return false;
    }

    boolean isVisibleEnough(RecyclerView arg0, View arg1);

}
