/*
 * Page loader activity bound to the LAUNCHER_3 slot; it adds only a launcher name and a window
 * background rule to PageLoaderActivity. When ResolutionUtils is enabled, the root layout turns
 * white and the content view's first child gray; otherwise both are transparent. The padding is
 * applied before the base onViewCreated runs.
 */
package com.huawei.fastapp.app.processManager;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.fastapp.ResolutionUtils;
import com.huawei.fastapp.app.PageLoaderActivity;
import com.huawei.fastapp.utils.ProcessUtils;
import com.taobao.weex.WXSDKInstance;

/**
 * Page loader entry for launcher process 3.
 */
public class PageLoaderActivityEntry3 extends PageLoaderActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the base class already sees this slot's name.
        launcherName = ProcessUtils.LAUNCHER_3;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        View content = getWindow().getDecorView().findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            ViewGroup tmp = (ViewGroup) content;
            View childAt = tmp.getChildAt(0);
            if (ResolutionUtils.getInstance().isEnabled()) {
                getRootLayout().setBackgroundColor(Color.WHITE);
                childAt.setBackgroundColor(Color.GRAY);
            } else {
                getRootLayout().setBackgroundColor(Color.TRANSPARENT);
                childAt.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        ResolutionUtils.getInstance().applyPadding(this);
        super.onViewCreated(wxsdkInstance, view);
    }
}
