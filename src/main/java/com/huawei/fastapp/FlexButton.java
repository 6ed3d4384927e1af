/*
 * A HwButton that stores a name and a value, shows the value as its text, and dims its background
 * while pressed. onTouchEvent sets the background alpha to 178 on down and back to 255 on up or
 * cancel, and also runs PressStateHelper's touch feedback. applyDefaultStyle sets a fixed text
 * size, color, minimum size and background only when it is called.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.uikit.phone.hwbutton.widget.HwButton;

public class FlexButton extends HwButton implements ChangeNotifier, NameValueTarget {

    private static final String TAG = "FlexButton";
    private static final int PRESSED_ALPHA = 178;
    private static final int OPAQUE_ALPHA = 255;

    private String name;
    private String value;

    public FlexButton(@NonNull Context context) {
        super(context);
    }

    public FlexButton(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexButton(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Left empty, so a registered callback is never stored or invoked.
     */
    @Override
    public void setChangeCallback(ChangeCallback callback) {

    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
        this.setText(value);
    }

    /**
     * The text size is in dip, while the minimum sizes are plain pixels. Both the TextView and
     * View minimums are set, so each is at least 128 by 70.
     */
    public void applyDefaultStyle() {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        setTextColor(ColorParser.parseColor("rgba(0,0,0,0.87)"));
        setMinWidth(128);
        setMinimumWidth(128);
        setMinHeight(70);
        setMinimumHeight(70);
        setAllCaps(false);
        setBackgroundResource(com.huawei.quickcard.input.R.drawable.quick_card_input_default_button);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        Drawable bg = getBackground();
        if (bg != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    bg.setAlpha(PRESSED_ALPHA);
                    // Claiming the down event keeps the up and cancel events coming to this view,
                    // so the alpha is restored even when super ignored the press.
                    handled = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    bg.setAlpha(OPAQUE_ALPHA);
                    break;
            }
        }
        // Feedback runs for every action, and its result is OR-ed in, so either path can mark the
        // event handled.
        handled |= PressStateHelper.onTouchFeedback(this, event);
        return handled;
    }
}
