/*
 * Builds a horizontal white bar holding a single OK text button, and clicking that button calls
 * whichever ConfirmListener was last passed to setListener. Bar height and padding are constants
 * converted to pixels through CanvasResultHelper.toPixel.
 */
package com.huawei.fastapp.page;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.fastapp.util.CanvasResultHelper;

/**
 * A bar that displays an OK button which notifies its listener when clicked.
 */
public class ConfirmBar extends LinearLayout {
    /**
     * BAR_HEIGHT and PADDING are unconverted values and must go through toPixel before being used
     * as pixel sizes.
     */
    public static final int BAR_HEIGHT = 40;
    public static final int PADDING = 4;
    public static final int BACKGROUND_COLOR = Color.WHITE;
    private ConfirmListener listener;

    public ConfirmBar(Context context) {
        this(context, null);
    }

    /**
     * Uses the same conversion and int truncation as the button's height, so callers get the
     * height the button is laid out with.
     */
    public int getBarHeight() {
        return (int) CanvasResultHelper.toPixel(getContext(), BAR_HEIGHT);
    }

    public ConfirmListener getListener() {
        return listener;
    }

    public ConfirmBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(BACKGROUND_COLOR);

        TextView button = new TextView(context);
        button.setText(context.getString(android.R.string.ok));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after construction, and a
                // null listener turns clicks into no-ops.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setTextColor(Color.BLUE);
        button.setPadding((int) CanvasResultHelper.toPixel(getContext(), PADDING), 0,
                (int) CanvasResultHelper.toPixel(getContext(), PADDING), 0);
        addView(button, LayoutParams.WRAP_CONTENT, (int) CanvasResultHelper.toPixel(getContext(), BAR_HEIGHT));
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
