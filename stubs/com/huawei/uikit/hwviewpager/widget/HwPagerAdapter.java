// Stand-in for com.huawei.uikit.hwviewpager.widget.HwPagerAdapter of the phone maker's UI kit (uikit),
// which no registry serves: the kit's pager adapter, here the androidx PagerAdapter.
package com.huawei.uikit.hwviewpager.widget;

import androidx.viewpager.widget.PagerAdapter;

public abstract class HwPagerAdapter extends PagerAdapter {
}
