package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Decides whether a list item is shown enough to count as exposed. Implementations override isExposed or
 * isViewVisibleEnough (the same question under the two names the calculators use); the other and
 * isVisibleEnough answer through it.
 */
public interface ExposureEventHandler {
    default boolean isExposed(ViewGroup parentView, View childView) {
        return isViewVisibleEnough(parentView, childView);
    }

    default boolean isViewVisibleEnough(ViewGroup parentView, View childView) {
        return isExposed(parentView, childView);
    }

    default boolean isVisibleEnough(RecyclerView recyclerView, View itemView) {
        return isExposed(recyclerView, itemView);
    }
}
