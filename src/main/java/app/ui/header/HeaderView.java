/*
 * A LinearLayout header that inflates a container holding a content area and a loading-tips text.
 * Callers resize it with setVisibleHeight and read that height back with getVisibleHeight. A
 * one-shot global-layout listener reports the first layout pass through OnLayoutEndListener.
 */
package app.ui.header;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import huawei.widget.HwTextView;

public class HeaderView extends LinearLayout {

    private static final String TAG = "HeaderView";

    private LinearLayout container;
    private View contentView;
    private HwTextView loadingTipsView;

    private OnLayoutEndListener layoutEndListener;

    /**
     * Returns the layout-params height, not the measured height. It is -2 (WRAP_CONTENT) until
     * setVisibleHeight first sets a value.
     */
    public int getVisibleHeight() {
        return container.getLayoutParams().height;
    }

    public void setILayoutEndListener(OnLayoutEndListener listener) {
        layoutEndListener = listener;
    }

    /**
     * flag is a View visibility constant such as VISIBLE or GONE.
     */
    public void setLoadingTextVisible(int flag) {
        if (null != loadingTipsView) {
            loadingTipsView.setVisibility(flag);
        }
    }

    /**
     * Null or empty text leaves both the tips and their visibility unchanged.
     */
    public void setLoadingTips(String text) {
        if (!TextUtils.isEmpty(text) && null != loadingTipsView) {
            loadingTipsView.setText(text);
            if (loadingTipsView.getVisibility() != VISIBLE) {
                loadingTipsView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Applies the visibility to the inner content as well as to this view.
     */
    @Override
    public void setVisibility(int visibility) {
        contentView.setVisibility(visibility);
        super.setVisibility(visibility);
    }

    /**
     * Negative heights are clamped to 0 with a warning; for example, -15 becomes 0. Setting the
     * params again triggers a new layout.
     */
    public void setVisibleHeight(int height) {
        if (height < 0) {
            HiAppLogger.warn2(TAG, "setVisibleHeight, height = " + height);
            height = 0;
        }

        // This cast holds because initViews added the container with LinearLayout.LayoutParams.
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    private void initViews(Context context) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Inflated with no parent, so the XML root's layout params are dropped and replaced by lp
        // in addView.
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pulluplistview_header_2, null);
        contentView = container.findViewById(R.id.header_content);
        loadingTipsView = (HwTextView) container.findViewById(R.id.header_loading_tips);
        ScreenUiHelper.setViewLayoutScreenMargin(loadingTipsView);
        addView(container, lp);
        ViewTreeObserver observer = getViewTreeObserver();
        if (null != observer) {
            // The listener removes itself on the first global layout, so onLayoutEnd fires only
            // once. A listener set after that first pass is never called.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Fetches the observer again, because the one captured during construction may
                    // no longer be alive once the view is attached.
                    ViewTreeObserver vto = getViewTreeObserver();
                    if (null != vto) {
                        vto.removeOnGlobalLayoutListener(this);
                    }
                    if (null != layoutEndListener) {
                        layoutEndListener.onLayoutEnd();
                    }
                }
            });
        }
    }

    /**
     * Both constructors run initViews after the superclass constructor.
     */
    public HeaderView(Context context) {
        super(context);
        initViews(context);

    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public interface OnLayoutEndListener {

        void onLayoutEnd();
    }
}
