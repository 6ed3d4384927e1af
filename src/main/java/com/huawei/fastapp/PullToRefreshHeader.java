/*
 * Supplies the default header for a pull-to-refresh list, inflated from its own layout in
 * createHeaderView. It keeps references to a content area and a spinner image. The spinner rotates
 * while refreshing, stops on stopAnimation, and is tinted by the light or dark text style. Pulling
 * and releasing cause no visual change.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.webapp.R;

/**
 * Pull to refresh for default.
 */
public class PullToRefreshHeader extends HeaderLoadingLayout {
    private RelativeLayout headerContent;

    private ImageView progressBar;

    public PullToRefreshHeader(Context context) {
        super(context);
        // Looked up after super() returns; findViewById gives null for a missing id, so either
        // field can stay null.
        initViews();
    }

    public PullToRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Rounds to the nearest pixel: 40dp at density 2.75 gives 110 + 0.5, truncated to 110.
     */
    private int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initViews() {
        headerContent = (RelativeLayout) findViewById(R.id.pull_to_refresh_header_content);
        progressBar = (ImageView) findViewById(R.id.pull_to_refresh_header_progressbar);
    }

    @Override
    public View createHeaderView(Context context, AttributeSet attrs) {
        return LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null, false);
    }

    @Override
    public void onPull() {

    }

    @Override
    public void showRefreshing() {
        progressBar.setVisibility(View.VISIBLE);
        // Loaded fresh each time refreshing starts; stopAnimation only clears it and leaves the
        // image visible.
        Animation rotation = AnimationUtils.loadAnimation(context, R.anim.loading_dialog);
        progressBar.startAnimation(rotation);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void stopAnimation() {
        progressBar.clearAnimation();
    }

    @Override
    public int getContentSize() {
        // The dp-scaled height is used only when the content view was found; otherwise the fixed
        // 20 is returned.
        if (null != headerContent) {
            return dpToPx(40);
        }
        return 20;
    }

    @Override
    public void setHeaderBackgroundTextStyle(String textStyle) {
        int textStyleColor    = 0xff888888;
        String style = "light";
        // textStyle must be non-null; only the exact string "light" changes the tint, and any
        // other value keeps the default color.
        if (textStyle.equals(style)) {
            // white
            textStyleColor = 0xffffffff;
        }
        this.progressBar.setColorFilter(textStyleColor);
    }
}
