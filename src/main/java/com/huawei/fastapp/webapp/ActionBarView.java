/*
 * Builds a horizontal white bar holding one text label that shows the platform's OK string in
 * blue. Tapping the label calls the ActionListener stored through setListener, and does nothing
 * while none is set. The label's height and side padding come from BAR_HEIGHT and PADDING in dip,
 * converted to pixels by CanvasUtils.dipToPx.
 */
package com.huawei.fastapp.webapp;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.fastapp.CanvasUtils;

public class ActionBarView extends LinearLayout {
    public static final int BACKGROUND_COLOR = 0xFFFFFFFF;
    public static final int BAR_HEIGHT = 40;
    public static final int PADDING = 4;

    private ActionListener listener;

    public ActionBarView(Context context) {
        this(context, null);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(BACKGROUND_COLOR);


        TextView textView = new TextView(context);
        textView.setText(context.getString(android.R.string.ok));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setListener works whether it is called
                // before or after the bar is built.
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.BLUE);
        textView.setPadding((int) CanvasUtils.dipToPx(getContext(), PADDING), 0, (int) CanvasUtils.dipToPx(getContext(), PADDING), 0);
        // The label's width wraps its text, and its height is the full bar height in pixels.
        addView(textView, LayoutParams.WRAP_CONTENT, (int) CanvasUtils.dipToPx(getContext(), BAR_HEIGHT));
    }

    /**
     * Recomputes the same pixel height that the constructor gave the label, so callers get the
     * bar's on-screen height without measuring.
     */
    public int getBarHeight() {
        return (int) CanvasUtils.dipToPx(getContext(), BAR_HEIGHT);
    }

    public ActionListener getListener() {
        return listener;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

}
