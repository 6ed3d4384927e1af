/*
 * Sizes a text button to fit its label. The label is measured with a copy of the button's own
 * paint, padding is added on both sides, and the total is clamped between a minimum and maximum
 * width before it is written to the layout params. Nothing is measured automatically: callers run
 * refreshButtonWidth after changing the text, and the button is only resized when the measured
 * width differs from the last one. A styled boolean read at construction can switch resizing off.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.huawei.appgallery.foundation.ui.framework.widget.TextTypefaceUtil;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.DisplayUtil;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

public class FitWidthButton extends HwButton {

    private static String TAG = "BaseDownloadButton";

    /**
     * Clamp bounds for the final width in pixels, converted from 64 and 90 dp when the view is
     * created.
     */
    private int btnMinWidth = DisplayUtil.dpToPx(getContext(), 64);

    private int btnMaxWidth = DisplayUtil.dpToPx(getContext(), 90);

    private int mTextWidth;

    /**
     * Width from the previous measurement. It starts at 0, so an empty label on the first refresh
     * returns early and changes nothing.
     */
    private int mLastTextWidth;

    private int btnPaddingLeft = DisplayUtil.dpToPx(getContext(), 8);

    private int btnPaddingRight = DisplayUtil.dpToPx(getContext(), 8);

    /**
     * When true, setButtonWidth leaves the layout params untouched.
     */
    private boolean fixedWidth = false;

    private CharSequence mText = null;

    private TextPaint mTextPaint = null;

    public FitWidthButton(Context context) {
        this(context, null);
    }

    public FitWidthButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FitWidthButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initButtonAttr(context, attributeSet);
    }

    private void initButtonAttr(Context context, AttributeSet attributeSet) {
        this.mTextPaint = new TextPaint();
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                    R.styleable.download_btn);
            try {
                fixedWidth = typedArray.getBoolean(R.styleable.download_btn_downloadFixedWidth, false);
            } catch (Exception exception) {
                AppLogger.verboseLog(TAG, "Exception:" + exception.toString());
            } finally {
                typedArray.recycle();
            }
        }
        TextTypefaceUtil.setSubTextType(this);
    }

    /**
     * mLastTextWidth is stored even when setButtonWidth returned early because there were no
     * layout params, so a later call with the same text width will not retry.
     */
    private synchronized void initButtonWidth() {
        mText = getText();
        if (mText != null) {
            mTextWidth = measureStringWidthOrHeight();
            if (mTextWidth == mLastTextWidth) {
                return;
            }
            if (mText != null && mText.length() > 0) {
                setButtonWidth(mTextWidth);
            }
        }
        mLastTextWidth = mTextWidth;
    }

    private int measureStringWidthOrHeight() {
        int measureWidth = 0;
        if (mTextPaint != null && mText != null) {
            // Copies the size and typeface from the button's paint so the measurement matches the
            // text that is drawn.
            mTextPaint.set(getPaint());
            measureWidth = (int) mTextPaint.measureText(mText.toString());
        }

        return measureWidth;
    }

    private void setButtonWidth(int textWidth) {
        if (!fixedWidth) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            int buttonWidth = textWidth + btnPaddingLeft + btnPaddingRight;
            // Example with bounds of 64 and 90 and 8 px of padding on each side: a 50 px label
            // gives 66, which is kept; a 100 px label gives 116, clamped to 90; a 30 px label
            // gives 46, raised to 64.
            if (buttonWidth < btnMinWidth || buttonWidth > btnMaxWidth) {
                if (buttonWidth > btnMaxWidth) {
                    layoutParams.width = btnMaxWidth;
                } else {
                    layoutParams.width = btnMinWidth;
                }
            } else {
                layoutParams.width = buttonWidth;
            }
            setLayoutParams(layoutParams);
        }
    }

    public void refreshButtonWidth() {
        initButtonWidth();
        invalidate();
    }
}
