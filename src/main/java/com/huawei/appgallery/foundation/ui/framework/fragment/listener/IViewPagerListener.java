/*
 * Callback through which a BounceViewPager instance is handed to an implementer.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.listener;

import com.huawei.appgallery.foundation.ui.framework.widget.BounceViewPager;

public interface IViewPagerListener {

    void setViewPager(BounceViewPager bounceViewPager);
}
