/*
 * Footer row for incremental list loading that switches between a loading row and a load-failed
 * row according to a LoadViewStateBuilder. A click listener is attached only to the failed row,
 * which acts as the retry target.
 */
package com.huawei.fastapp.app.search.content.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.LoadViewStateBuilder;

public class ContentSearchLoadView extends LinearLayout {
    private LinearLayout loadingContainer;

    private LinearLayout incrementLoadingView;

    private LinearLayout loadFailedView;

    public ContentSearchLoadView(Context context) {
        this(context, null);
    }

    public ContentSearchLoadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentSearchLoadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ContentSearchLoadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // inflate attaches the layout to this view, so the findViewById lookups below search its
        // children.
        inflate(getContext(), R.layout.list_content_search_load_item, this);
        this.loadingContainer = findViewById(R.id.llContentSearchLoad);

        this.incrementLoadingView = findViewById(R.id.llIncrementLoading);
        this.loadFailedView = findViewById(R.id.llIncrementLoadFailed);

        // Screen-dependent padding is applied to the outer container only, not to the two state
        // rows.
        ScreenUiHelper.setViewLayoutPadding(this.loadingContainer);
    }

    public void updateState(@NonNull LoadViewStateBuilder builder) {
        // 0: hidden, 1: loading, anything else: load failed
        if (builder.getLoaded() == 0) {
            // State 0 hides the loading row, and the shared step below hides the failed row too.
            this.incrementLoadingView.setVisibility(View.GONE);
        } else if (builder.getLoaded() == 1) {
            this.incrementLoadingView.setVisibility(View.VISIBLE);
        } else {
            // Any other value, such as 2, shows only the failed row and returns before the shared
            // hide step.
            this.incrementLoadingView.setVisibility(View.GONE);
            this.loadFailedView.setVisibility(View.VISIBLE);
            return;
        }

        // Reached only for states 0 and 1.
        this.loadFailedView.setVisibility(View.GONE);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // A null listener is ignored, so any earlier listener stays; the listener goes to the
        // failed row, not to this layout.
        if (l != null) {
            this.loadFailedView.setClickable(true);
            this.loadFailedView.setOnClickListener(l);
        }
    }
}
