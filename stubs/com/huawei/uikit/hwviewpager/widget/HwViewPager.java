// Stand-in for com.huawei.uikit.hwviewpager.widget.HwViewPager of the phone maker's UI kit (uikit),
// which no registry serves: the kit's view pager, here the androidx ViewPager holding HwPagerAdapters.
package com.huawei.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class HwViewPager extends ViewPager {
    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter when it is an HwPagerAdapter, else null.
     */
    @Override
    public HwPagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        return adapter instanceof HwPagerAdapter ? (HwPagerAdapter) adapter : null;
    }
}
