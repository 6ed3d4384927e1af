// Stand-in for com.huawei.uikit.hwprogressbutton.widget.HwProgressButton of the phone maker's UI kit (uikit), which no registry serves:
// the kit's download progress button. Here a FrameLayout holding a horizontal ProgressBar with a
// centred HwTextView (the "percentage" text) on top; states are 0 idle, 1 in progress, 2 paused.
package com.huawei.uikit.hwprogressbutton.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.huawei.uikit.hwtextview.widget.HwTextView;

public class HwProgressButton extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_PAUSE = 2;

    private ProgressBar progressBar;
    private HwTextView percentage;
    private int state = STATE_IDLE;
    private String idleText;
    private String pauseText;

    public HwProgressButton(Context context) {
        this(context, null);
    }

    public HwProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        percentage = new HwTextView(context);
        percentage.setGravity(Gravity.CENTER);
        addView(percentage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /** The text view drawn over the progress bar. */
    public HwTextView getPercentage() {
        return percentage;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressButtonBackgroundDrawable(Drawable drawable) {
        setBackground(drawable);
    }

    public void setProgressBarBackgroundDrawable(Drawable drawable) {
        progressBar.setBackground(drawable);
    }

    /** 0 idle, 1 in progress, 2 paused. */
    public int getState() {
        return state;
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    /** Progress in percent, 0 to 100; enters the in-progress state and shows "n%". */
    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public void setProgress(int progress, boolean fromUser) {
        int value = Math.max(0, Math.min(100, progress));
        state = STATE_PROGRESS;
        progressBar.setProgress(value);
        percentage.setText(value + "%");
    }

    /** Adds diff percent to the progress. */
    public void incrementProgressBy(int diff) {
        setProgress(getProgress() + diff);
    }

    /** Text shown in the idle state; shows it at once when idle. */
    public void setIdleText(String text) {
        idleText = text;
        if (state == STATE_IDLE) {
            percentage.setText(text);
        }
    }

    /** Enters the paused state and shows the pause text. */
    public void setPauseText(String text) {
        pauseText = text;
        state = STATE_PAUSE;
        percentage.setText(text);
    }

    /** Back to idle: progress 0 and the idle text. */
    public void resetUpdate() {
        state = STATE_IDLE;
        progressBar.setProgress(0);
        percentage.setText(idleText);
    }

    /** Stops the progress: keeps the bar where it is and shows the pause text. */
    public void stop() {
        state = STATE_PAUSE;
        if (pauseText != null) {
            percentage.setText(pauseText);
        }
    }

    protected void setText(CharSequence text) {
        percentage.setText(text);
    }

    public CharSequence getText() {
        return percentage.getText();
    }
}
