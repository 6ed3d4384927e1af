/*
 * An abstract pull-to-refresh header that inflates a layout holding a progress bar and drives that
 * bar from drag updates. Its lifecycle callbacks are empty, so subclasses override only what they
 * need. onMove scales the bar with drag height and slides it down as progress grows, both measured
 * against getRefreshDistance.
 */
package com.huawei.fastapp.app.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;

public abstract class BaseRefreshHeader extends FrameLayout implements RefreshHeader {

    private Context context;
    private ProgressBar progressBar;

    public BaseRefreshHeader(@NonNull Context context) {
        this(context, null);
    }

    public BaseRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRefreshing() {
    }

    /**
     * share refresh progress with the progressBar
     */
    @Override
    public void onMove(float height, float shareProgress) {
        // The scale is drag height over the refresh distance, clamped to 0.3..1. With a distance
        // of 186 px, a height of 93 gives 0.5 and a height of 30 gives 0.3.
        float scale = height / getRefreshDistance();
        scale = scale < 0.3F ? 0.3F : scale;
        scale = scale > 1.0F ? 1.0F : scale;
        progressBar.setScaleX(scale);
        progressBar.setScaleY(scale);
        // The bar starts a full refresh distance above its place and reaches 0 once
        // |shareProgress| hits 1. For example, a progress of 0.25 with a distance of 186 gives a
        // translation of -0.75 * 186 = -139.5 px.
        progressBar.setTranslationY(-Math.max(0, 1.0f - Math.abs(shareProgress)) * getRefreshDistance());
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void reset() {
    }

    @Override
    public int getRefreshDistance() {
        // The distance is 62 dp in pixels, so at density 3.0 it is (int)(186 + 0.5) = 186. The
        // fixed 190 px is used only when no context was kept.
        if (null != context) {
            return dpToPx(context, 62);
        } else {
            return 190;
        }
    }

    public int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
        return (int) (dp * scale + 0.5F);
    }

    protected void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated straight into this FrameLayout, so onMove needs progressBar from
        // here on.
        View headerView = inflater.inflate(R.layout.view_pull_to_refresh, this);
        progressBar = headerView.findViewById(R.id.vLoading);
    }
}
