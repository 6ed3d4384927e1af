/*
 * Sets up the text label and the progress bar of a progress button so that the label's width stays
 * within a dp range and the bar's width follows its parent. The three constructors chain into the
 * last one, which calls initBtnWidth and then initBtnTextInfo. Both methods return early when
 * getPercentage() is null. initBtnWidth picks the normal or the age-adapt width range, applies it
 * through setPercentageWidth and then posts a width reset for the progress bar. Subclasses can
 * override these protected steps.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.foundation.deviceinfo.UIInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.widget.TextTypefaceUtil;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.uikit.phone.hwprogressbutton.widget.HwProgressButton;

/**
 *
 * 按钮基类，进度按钮分为字符和进度条两部分
 *
 */
public class BaseDownloadButton extends HwProgressButton
{

    private static String TAG = "BaseDownloadButton";

    /**
     * Field initializers run after super() returns and before initBtnWidth, so these pixel widths
     * are ready when the constructor needs them. Normal mode uses 48 to 74 dp and age-adapt mode
     * uses 74 to 195 dp.
     */
    private final int btnMinWidth = UIInfoUtil.dp2px(getContext(), 48);

    private final int btnMaxWidth = UIInfoUtil.dp2px(getContext(), 74);

    private final int btnMinWidthAgeAdaptMode = UIInfoUtil.dp2px(getContext(), 74);

    private final int btnMaxWidthAgeAdaptMode = UIInfoUtil.dp2px(getContext(), 195);

    public BaseDownloadButton(Context context)
    {
        this(context, null);
    }

    public BaseDownloadButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BaseDownloadButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Because this runs inside the base constructor, an override in a subclass executes before
        // that subclass's own field initializers have run.
        initBtnWidth();
        initBtnTextInfo();
    }

    /**
     * Stretches the progress bar to the measured width of the given view, but only when the two
     * widths differ and the bar already has layout params.
     */
    private void resetProgressBarWidth(ProgressBar progressBar, View view) {
        int parentWidth = view.getMeasuredWidth();
        if (progressBar.getMeasuredWidth() != parentWidth) {
            ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = parentWidth;
                progressBar.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     *
     * 初始化TextView
     *
     */
    protected void initBtnTextInfo()
    {
        if (getPercentage() == null) {

            return;
        }
        // In age-adapt mode the auto text sizing is skipped and the label keeps the sizes it
        // already has.
        if (!HwConfigurationUtils.isAgeAdaptMode(getContext())) {

            getPercentage().setAutoTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(
                    R.dimen.appgallery_text_size_button2));
            getPercentage().setAutoTextInfo(
                getContext().getResources().getDimensionPixelSize(
                    R.dimen.appgallery_auto_size_min_text_size_small),
                getContext().getResources().getDimensionPixelSize(
                    R.dimen.appgallery_auto_size_step_granularity), 0);
        }
    }

    /**
     *
     * 初始化按钮的宽度，child中修改最大最小值请在设置控件的WRAP_CONTENT之前设置
     *
     */
    protected void initBtnWidth()
    {
        if (getPercentage() == null) {

            return;
        }

        int minWidth = btnMinWidth ;
        int maxWidth = btnMaxWidth;
        if (HwConfigurationUtils.isAgeAdaptMode(getContext())) {
            minWidth = btnMinWidthAgeAdaptMode;
            maxWidth = btnMaxWidthAgeAdaptMode;
        }
        // The label's range is applied before the progress bar's width is reset, so the posted
        // reset sees the label constrained by these limits.
        setPercentageWidth(minWidth, maxWidth);
        initProgressBarWidth();
    }

    /**
     * 设置满进度按钮的宽度和WRAP_CONTENT一致
     */
    protected void initProgressBarWidth() {

        final ProgressBar progressBar = getProgressBar();
        if (progressBar == null) {

            return;
        }

        if (progressBar.getParent() instanceof View) {
            final View parent = (View) progressBar.getParent();
            // Posted to the parent's queue so the width is read later rather than during
            // construction, when nothing has been measured yet and getMeasuredWidth would return
            // zero.
            parent.post(() -> resetProgressBarWidth(progressBar, parent));
        }
    }

    /**
     * Only initBtnWidth calls this, after its null check, so a direct caller must make sure
     * getPercentage() is not null.
     */
    protected void setPercentageWidth(int min, int max)
    {
        getPercentage().setGravity(Gravity.CENTER);
        TextTypefaceUtil.setSubTextType(getPercentage());
        getPercentage().setMaxWidth(max);
        getPercentage().setMinWidth(min);
    }

    protected void setText(CharSequence text)
    {
        if (getPercentage() != null) {
            getPercentage().setText(text);
        }
    }
}
