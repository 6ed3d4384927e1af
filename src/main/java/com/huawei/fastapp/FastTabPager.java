package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager under a tab content view: a plain ViewPager whose paging subclasses may switch off.
 */
public class FastTabPager extends ViewPager {
    public FastTabPager(Context context) {
        super(context);
    }

    public FastTabPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
