/*
 * RadioGroup that keeps a single selection among radio buttons placed directly in it or one level
 * down inside LinearLayout or RelativeLayout children. addView attaches a click handler to each
 * nested button already inside a layout when that layout is added. A click checks that button,
 * uncheckOthers clears the rest, and the stored listener receives the button id. setCheckedButton
 * makes the same selection in code without notifying anyone.
 */
package com.huawei.fastapp.app.management.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.huawei.fastapp.utils.FastLogUtils;

public class MultiLineRadioGroup extends RadioGroup {
    private static final String TAG = "MultiLineRadioGroup";

    /**
     * Kept here instead of being passed to RadioGroup, so it fires only from the nested-button
     * click handler.
     */
    private OnCheckedChangeListener checkedChangeListener;

    public MultiLineRadioGroup(Context context) {
        super(context);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unchecks every RadioButton, direct or nested one level inside a layout, except the given one.
     */
    private void uncheckOthers(RadioButton radioBtn) {
        // Goes only one level deep; buttons nested further down are not cleared.
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View view = getChildAt(i);
            if (view instanceof RadioButton) {
                if (view != radioBtn) {
                    ((RadioButton) view).setChecked(false);
                }
            } else if (view instanceof RelativeLayout || view instanceof LinearLayout) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int j = 0, childCount = viewGroup.getChildCount(); j < childCount; j++) {
                    View childView = viewGroup.getChildAt(j);
                    if (childView instanceof RadioButton) {
                        RadioButton childRadioBtn = (RadioButton) childView;
                        if (childRadioBtn != radioBtn) {
                            childRadioBtn.setChecked(false);
                        }
                    }
                }
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void addView(final View child, int index, ViewGroup.LayoutParams params) {
        // Buttons added to the layout after this call get no handler.
        if (child instanceof RelativeLayout || child instanceof LinearLayout) {
            ViewGroup viewGroup = (ViewGroup) child;
            for (int i = 0, childCount = viewGroup.getChildCount(); i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof RadioButton) {
                    final RadioButton radioButton = (RadioButton) childView;
                    radioButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Checked before the others are cleared, so the clicked button ends up
                            // as the only checked one the group can reach.
                            radioButton.setChecked(true);
                            uncheckOthers(radioButton);
                            if (checkedChangeListener != null) {
                                checkedChangeListener
                                        .onCheckedChanged(MultiLineRadioGroup.this, radioButton.getId());
                            }
                        }
                    });
                }
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Same selection as a click, but the listener is not called.
     */
    public void setCheckedButton(RadioButton radioBtn) {
        radioBtn.setChecked(true);
        uncheckOthers(radioBtn);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Does not call super, so RadioGroup's own checked-change notification is left unset.
        checkedChangeListener = listener;
    }
}
