/*
 * Sizes the button to its own text each time it is attached to a window. The text is measured in a
 * throwaway single-line TextView, 8dp of padding is added on each side, and the sum is clamped
 * between half the screen's short side and the screen width minus its start and end padding before
 * being written into the layout params.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.DisplayUtil;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

public class BottomButton extends HwButton {
    private static String TAG = "BottomButton";
    private int btnMinWidth = DisplayUtil.getScreenShortSide(getContext()) / 2;
    private int btnMaxWidth = ScreenUiHelper.getScreenWidth(getContext()) - ScreenUiHelper
        .getScreenPaddingStart(getContext()) - ScreenUiHelper.getScreenPaddingEnd(getContext());
    private int btnPaddingLeft = DisplayUtil.dpToPx(getContext(), 8);
    private int btnPaddingRight = DisplayUtil.dpToPx(getContext(), 8);
    private String mText = null;

    public BottomButton(Context context) {
        super(context, null);
    }

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String getBtnText() {
        CharSequence text = getText();
        return text != null ? text.toString() : "";
    }

    private synchronized void initButtonWidth() {
        mText = getBtnText();
        // TextView.setTextSize(float) takes scaled units rather than pixels, so the pixel size is
        // converted before measuring.
        float textSizePx = DisplayUtil.pxToDp(getContext(), getTextSize());
        int btnTextWidth = measureStringWidthOrHeight(getContext(), mText, textSizePx, true);
        // Empty text leaves whatever width the layout already set.
        if (mText != null && mText.length() > 0) {
            setButtonWidth(btnTextWidth);
        }
    }

    private int measureStringWidthOrHeight(Context context, String source, float textSize,
        boolean isWidth) {
        if (context == null || source == null || source.isEmpty() || 0 == textSize) {
            return 0;
        }
        TextView tv = new TextView(context);
        tv.setText(source);
        tv.setTextSize(textSize);
        tv.setSingleLine(true);

        tv.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = tv.getMeasuredWidth();
        int height = tv.getMeasuredHeight();
        return isWidth ? width : height;
    }

    private void setButtonWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params there is nothing to resize, so the call does nothing.
        if (params == null) {
            return;
        }
        int btnViewWidth = width + btnPaddingLeft + btnPaddingRight;

        // With 3x density the padding is 48px, so 100px of text gives 148; if the minimum is 540
        // the width becomes 540, and 1200px of text against a 1000 maximum gives 1000.
        if (btnViewWidth < btnMinWidth || btnViewWidth > btnMaxWidth) {
            if (btnViewWidth > btnMaxWidth) {
                params.width = btnMaxWidth;
            } else {
                params.width = btnMinWidth;
            }
        } else {
            params.width = btnViewWidth;
        }

        setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after super so the parent has already assigned layout params.
        initButtonWidth();
    }
}
