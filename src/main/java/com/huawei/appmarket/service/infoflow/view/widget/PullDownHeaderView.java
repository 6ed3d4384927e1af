/*
 * Wraps an inflated header layout inside this LinearLayout and produces a pull-down effect by
 * changing the inner header's layout height, which getVisibleHeight reads back. A tips text view
 * inside the header can be given text and shown or hidden. setVisibility applies to both the
 * header content area and this view. A one-shot global layout listener, registered at
 * construction, notifies an optional ILayoutEndListener after the first layout pass, so the
 * listener must be set before that pass to receive the call.
 */
package com.huawei.appmarket.service.infoflow.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import huawei.widget.HwTextView;

/**
 * 自定义LinearLayout，包含显示header的布局
 */
public class PullDownHeaderView extends LinearLayout {
    private static final String TAG = "HeaderView";

    private LinearLayout header;

    private LinearLayout headerContent;

    private HwTextView loadingTipsView;

    private ILayoutEndListener layoutEndListener;

    public PullDownHeaderView(Context context) {
        super(context);
        initViews(context);
    }


    public PullDownHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    public LinearLayout getHeaderContent() {
        return headerContent;
    }


    /**
     * Returns the height stored in the header's layout params, not its measured height. Until
     * setVisibleHeight assigns a number, this is the WRAP_CONTENT constant set in initViews.
     */
    public int getVisibleHeight() {
        return header.getLayoutParams().height;
    }


    private void initViews(Context context) {
        LayoutParams lp =
            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        header = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pulluplistview_header, null);
        headerContent = (LinearLayout) header.findViewById(R.id.header_content);
        loadingTipsView = (HwTextView) header.findViewById(R.id.header_loading_tips);

        ScreenUiHelper.setViewLayoutScreenMargin(loadingTipsView);

        // add the content of header to the base LinearLayout
        addView(header, lp);

        ViewTreeObserver vto = getViewTreeObserver();
        if (null == vto) {
            return;
        }
        // The listener removes itself on its first callback, so onLayoutEnd fires at most once per
        // view instance. If no listener is set by then, that notification is lost.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ViewTreeObserver observer = getViewTreeObserver();
                if (null != observer) {
                    observer.removeOnGlobalLayoutListener(this);
                }

                if (layoutEndListener != null) {
                    layoutEndListener.onLayoutEnd();
                }
            }
        });
    }


    public void setILayoutEndListener(ILayoutEndListener layoutListener) {
        this.layoutEndListener = layoutListener;
    }


    /**
     * 设置状态栏中文字的显示与隐藏
     *
     * @param visibility 是否显示
     */
    public void setLoadingTextVisible(int visibility) {
        if (loadingTipsView != null) {
            loadingTipsView.setVisibility(visibility);
        }
    }


    /**
     * 设置提示信息
     *
     * @param loadingTips 要显示的提示
     */
    public void setLoadingTips(String loadingTips) {
        if (!TextUtils.isEmpty(loadingTips) && (loadingTipsView != null)) {
            loadingTipsView.setText(loadingTips);
            // Non-empty text always makes the tips view visible. Null or empty text leaves both
            // the text and the visibility unchanged.
            if (loadingTipsView.getVisibility() != VISIBLE) {
                loadingTipsView.setVisibility(VISIBLE);
            }
        }
    }


    @Override
    public void setVisibility(int visibility) {
        // The content area gets the same visibility as this view, so hiding the view hides the
        // content too.
        headerContent.setVisibility(visibility);
        super.setVisibility(visibility);
    }


    public void setVisibleHeight(int height) {
        // Negative heights are logged and clamped; for example, -15 becomes 0, which collapses the
        // header fully.
        if (height < 0) {
            HiAppLogger.info2(TAG, "setVisibleHeight, height = " + height);
            height = 0;
        }

        // The cast holds because the header was added with LinearLayout params in initViews.
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }

    /**
     * HeaderView布局结束监听的回调函数callback
     */
    public interface ILayoutEndListener {
        /**
         * HeaderView布局结束
         */
        void onLayoutEnd();
    }
}
