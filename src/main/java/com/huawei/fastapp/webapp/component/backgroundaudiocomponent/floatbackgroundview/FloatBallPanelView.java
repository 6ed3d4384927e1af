package com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.fastapp.FloatBallManager;

/**
 * The expanded float ball of the background audio: the playing title with a button that folds the
 * panel back into the ball and one that stops the background audio.
 */
public class FloatBallPanelView extends LinearLayout {
    private static final int PANEL_COLOR = 0xE6333333;

    private static final int PADDING = 24;

    private final FloatBallManager.FloatBallListener listener;

    private final TextView titleView;

    private int positionY;

    public FloatBallPanelView(Activity activity, FloatBallManager.FloatBallListener listener) {
        super(activity);
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(PADDING, PADDING / 2, PADDING, PADDING / 2);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(PADDING * 2);
        background.setColor(PANEL_COLOR);
        setBackground(background);

        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        TextView hideButton = createButton(activity, "\u2013");
        hideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatBallPanelView.this.listener != null) {
                    FloatBallPanelView.this.listener.onHide();
                }
            }
        });
        addView(hideButton);

        TextView stopButton = createButton(activity, "\u00d7");
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatBallPanelView.this.listener != null) {
                    FloatBallPanelView.this.listener.onStop();
                }
            }
        });
        addView(stopButton);
    }

    private static TextView createButton(Activity activity, String text) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(20);
        button.setPadding(PADDING, 0, 0, 0);
        return button;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The title is read each time the panel opens, as the host may have changed track.
        titleView.setText(listener != null ? listener.getTitle() : null);
    }

    /**
     * Moves the panel to where the ball was dragged: by the distance from beforeY to currentY.
     */
    public void updatePosition(int beforeY, int currentY) {
        positionY += currentY - beforeY;
        FloatBallLayouts.setPanelY(positionY);
    }

    public int getPositionY() {
        return positionY;
    }
}
