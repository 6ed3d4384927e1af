/*
 * Provides "tab-bar" views for the view pool. onCreateView inflates fast_tablayout_auto when
 * HostUtil.isHostApp() is true, and fast_tablayout otherwise, with no parent. It passes the result
 * to CommonUtils.castTo with PercentTabLayout. strategy returns a new SimplePoolStrategy built
 * with 4.
 */
package com.huawei.fastapp.api.component.tab;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.view.PercentTabLayout;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.taobao.weex.ui.SimplePoolStrategy;
import com.taobao.weex.ui.ViewCreator;
import com.taobao.weex.ui.ViewPoolStrategy;

/**
 * TabBar ViewCreator
 *
 */

public class TabBarViewCreator implements ViewCreator {

    @Override
    public String viewType() {
        return "tab-bar";
    }

    @Override
    public View onCreateView(Context context) {
        return CommonUtils.castTo(View.inflate(context,
                HostUtil.isHostApp() ? R.layout.fast_tablayout_auto : R.layout.fast_tablayout, null),
                PercentTabLayout.class, false);
    }

    @NonNull
    @Override
    public ViewPoolStrategy strategy() {
        return new SimplePoolStrategy(4);
    }
}
