package com.huawei.appgallery.foundation.ui.framework.cardframe.exposure;

import android.view.View;

import java.util.List;

/**
 * 计算器回调
 *
 */
public interface CalculatorCallback {

    /**
     * 通知View可曝光
     *
     * @param view 可曝光控件
     */
    void notifyItemViewVisible(View view);

    /**
     * 已经曝光的view
     *
     * @param view 控件view
     */
    void onItemExposed(View view);

    /**
     * 所有可见的view
     *
     * @param viewList 可见view
     */
    void onItemAllExposed(List<View> viewList);
}
