/*
 * Wraps an inflated header layout whose height is set from outside through setVisibleHeight and
 * read back by getVisibleHeight, and shows an optional loading tip. Construction inflates the
 * layout, adds it at full width, and registers a one-shot global layout listener. When the first
 * layout pass finishes, that listener notifies the LayoutEndListener. The listener field is read
 * only at that moment, so setILayoutEndListener must be called before the first layout to be
 * notified. Visibility changes apply to both the inner content and this view.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Header view with loading tips.
 */
public class HeaderView extends LinearLayout {
    private static final String TAG = "HeaderView";

    private LayoutEndListener layoutEndListener;

    private LinearLayout headerLayout;

    private View headerContent;

    private HwTextView loadingTipsView;

    public HeaderView(Context context) {
        super(context);
        initView(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The layout is inflated with a null parent, so its own root params are dropped. The
        // params passed to addView become the ones that getVisibleHeight reads and
        // setVisibleHeight casts and changes.
        headerLayout = (LinearLayout)LayoutInflater.from(context)
                .inflate(R.layout.pulluplistview_header_2, null);
        headerContent = headerLayout.findViewById(R.id.header_content);
        loadingTipsView = headerLayout.findViewById(R.id.header_loading_tips);
        ScreenUiHelper.setViewLayoutScreenMargin(loadingTipsView);
        addView(headerLayout, lp);

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver observer = getViewTreeObserver();
                    if (observer != null) {
                        // The listener removes itself on its first call, so onLayoutEnd is
                        // reported once per HeaderView rather than on every later layout pass.
                        observer.removeOnGlobalLayoutListener(this);
                    }
                    if (layoutEndListener != null) {
                        layoutEndListener.onLayoutEnd();
                    }
                }
            });
        }
    }

    /**
     * Returns the stored param height. This is WRAP_CONTENT, a negative constant, until
     * setVisibleHeight stores a pixel value.
     */
    public int getVisibleHeight() {
        return headerLayout.getLayoutParams().height;
    }

    public void setILayoutEndListener(LayoutEndListener layoutEndListener) {
        this.layoutEndListener = layoutEndListener;
    }

    public void setLoadingTextVisible(int visibility) {
        TextView tipsView = loadingTipsView;
        if (tipsView != null) {
            tipsView.setVisibility(visibility);
        }
    }

    /**
     * Set the loading tips.
     *
     * @param tips The value of the tips
     */
    public void setLoadingTips(String tips) {
        // Null or empty tips are ignored, leaving the current text and visibility unchanged. A
        // real tip is always made visible.
        if (!TextUtils.isEmpty(tips) && loadingTipsView != null) {
            loadingTipsView.setText(tips);
            if (loadingTipsView.getVisibility() != View.VISIBLE) {
                loadingTipsView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // headerContent is given the same state as the whole view, so the content inside the
        // header layout stays in step with it.
        headerContent.setVisibility(visibility);
        super.setVisibility(visibility);
    }

    /**
     * Set the visible height of the view.
     *
     * @param height The height; negative values are treated as 0
     */
    public void setVisibleHeight(int height) {
        // Negative heights are clamped, so -15 is logged and becomes 0. A negative value never
        // reaches the params, where -1 or -2 would be read as MATCH_PARENT or WRAP_CONTENT.
        if (height < 0) {
            AppLogger.verboseLog(TAG, "setVisibleHeight, height = " + height);
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)headerLayout.getLayoutParams();
        lp.height = height;
        headerLayout.setLayoutParams(lp);
    }

    /**
     * Interface defines operation to be executed when the header view has completed the layout.
     */
    public interface LayoutEndListener {
        /**
         * Method to be called when the layout operation is done.
         */
        void onLayoutEnd();
    }
}
