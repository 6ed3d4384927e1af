/*
 * Renders a search header whose search box is disabled and never takes input, so that taps land on
 * a separate click area that opens SearchFastAppActivity. All constructors chain into the
 * three-argument one. It inflates the layout, wires the click handler and applies screen padding,
 * then hands the search view to the context if that context is a SearchHeaderHost. The search
 * view's tag supplies an optional query hint, and lastClickTime filters out repeated taps that
 * come in quick succession.
 */
package com.huawei.fastapp.app.management.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.fastapp.app.card.manager.SearchHeaderHost;
import com.huawei.fastapp.SearchFastAppActivity;

import huawei.widget.HwSearchView;

/**
 * SearchHeader组件类
 *
 */
public class FixSearchHeaderView extends LinearLayout {
    private static final String TAG = "FixSearchHeaderView";
    /**
     * Minimum gap, in milliseconds, that must pass since the previous tap for a new tap to open
     * search.
     */
    private static final int CLICK_INTERVAL_MS = 1000;

    private HwSearchView searchView;
    private View searchClickArea;
    private LinearLayout moreView;

    /**
     * Time of the most recent tap seen by isFastClick; it is updated on rejected taps too.
     */
    private long lastClickTime = 0L;


    public FixSearchHeaderView(Context context) {
        this(context, null);
    }

    /**
     * 搜索框的点击事件
     */
    private void onSearchClick() {
        openSearch();
    }

    /**
     * 跳转到搜索页面
     */
    private void openSearch() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SearchFastAppActivity.class);
        Object tag = searchView.getTag();
        if (tag instanceof KeywordInfo) {
            KeywordInfo keywordInfo = (KeywordInfo) tag;
            // A KeywordInfo whose type is -1 is left out, so the search page opens without a hint.
            if (keywordInfo.getType_() != -1) {
                intent.putExtra("intent_query_hint", keywordInfo);
            }
        }
        // Without the zero-duration override below, the activity switch would play the default
        // transition.
        context.startActivity(intent);

        // 关闭搜索跳转动画
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    public LinearLayout getMoreView() {
        return moreView;
    }

    /**
     * 设置more按钮显示隐藏
     *
     * @param visibility 属性值
     */
    public void setMoreVisibility(int visibility) {
        moreView.setVisibility(visibility);
    }

    public FixSearchHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        // Must run first, because every lookup and listener below depends on the inflated
        // children.
        inflate(context, R.layout.view_search_header, this);
        searchView = findViewById(R.id.svHwSearchView);
        searchClickArea = findViewById(R.id.vSearch);
        moreView = findViewById(R.id.llMore);

        // 禁用搜索框，让searchClickArea响应搜索点击事件
        searchView.setEnabled(false);
        searchView.setQueryHint(getResources().getString(R.string.search_header_hint));
        // Resets the inner bar padding: padding_l on the left, padding_m on the right, and none
        // vertically.
        LinearLayout barView = searchView.findViewById(com.dralenor.R.id.search_bar);
        barView.setPadding(Math.round(getResources().getDimension(R.dimen.padding_l)),
                0,
                Math.round(getResources().getDimension(R.dimen.padding_m)), 0);

        // 禁用HwSearchView的搜索框，否则搜索框会响应点击事件
        View srcText = searchView.findViewById(com.dralenor.R.id.search_src_text);
        if (srcText != null) {
            srcText.setEnabled(false);
        }

        searchClickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps rejected here still refresh lastClickTime through isFastClick.
                if (isFastClick()) {
                    return;
                }

                onSearchClick();
            }
        });
        applyLayoutPadding();
    }

    private boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Each tap resets the clock, so steady tapping keeps being ignored. With taps at 0, 600
        // and 1200 ms, only the first opens search, because each later tap is 600 ms after the one
        // before it.
        boolean fastClick = now - lastClickTime < CLICK_INTERVAL_MS;
        lastClickTime = now;
        return fastClick;
    }

    public FixSearchHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        // Runs after initViews so that the host receives a non-null, already configured search
        // view.
        if (context instanceof SearchHeaderHost) {
            SearchHeaderHost host = (SearchHeaderHost) context;
            host.bindSearchView(searchView);
        }
    }

    private void applyLayoutPadding() {
        View root = findViewById(R.id.llContainer);
        ScreenUiHelper.setViewLayoutPadding(root);
    }
}
