/*
 * A loading indicator: the constructor inflates the loading layout as a child, keeps its text view
 * and passes the container to ScreenUiHelper for padding; setLoadingInfo then changes the shown
 * text.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;

public class LoadingView extends FrameLayout {
    private TextView loadingText;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
        applyLayoutPadding();
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // Inflated without a parent and then added, so the layout becomes a single child of this
        // frame.
        View view = inflate(context, R.layout.view_loading, null);
        addView(view);
        loadingText = (TextView) findViewById(R.id.loading);
    }

    public void setLoadingInfo(String text) {
        loadingText = (TextView) findViewById(R.id.loading);
        // Null or empty text falls back to the default loading string resource.
        if (TextUtils.isEmpty(text)) {
            loadingText.setText(R.string.fastapp_loading);
        } else {
            loadingText.setText(text);
        }
    }

    private void applyLayoutPadding() {
        View container = findViewById(R.id.llLoading);
        ScreenUiHelper.setViewLayoutPadding(container);
    }
}
