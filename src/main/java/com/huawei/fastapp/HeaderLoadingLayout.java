package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The header of a pull-to-refresh view: holds the header view its subclass creates and turns the refresh
 * state into onPull / onRelease / showRefreshing / stopAnimation.
 */
public abstract class HeaderLoadingLayout extends FrameLayout {
    protected Context context;

    private RefreshDefs.RefreshState state = RefreshDefs.RefreshState.NONE;

    public HeaderLoadingLayout(Context context) {
        this(context, null);
    }

    public HeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View headerView = createHeaderView(context, attrs);
        if (headerView != null) {
            addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public abstract View createHeaderView(Context context, AttributeSet attrs);

    /**
     * The height the header needs to show its content; pulling past it can refresh.
     */
    public abstract int getContentSize();

    public abstract void onPull();

    /**
     * The pull distance changed; headers that follow the distance override this.
     */
    public void onPull(int distance) {
    }

    public abstract void onRelease();

    public abstract void showRefreshing();

    public abstract void stopAnimation();

    public void setHeaderBackgroundColor(int headerBackgroundColor) {
        setBackgroundColor(headerBackgroundColor);
    }

    public abstract void setHeaderBackgroundTextStyle(String headerBackgroundTextStyle);

    public void setState(RefreshDefs.RefreshState newState) {
        if (newState == null || newState == state) {
            return;
        }
        state = newState;
        switch (newState) {
            case RESET:
                stopAnimation();
                break;
            case PULL_TO_REFRESH:
                onPull();
                break;
            case RELEASE_TO_REFRESH:
                onRelease();
                break;
            case REFRESHING:
                showRefreshing();
                break;
            default:
                break;
        }
    }

}
