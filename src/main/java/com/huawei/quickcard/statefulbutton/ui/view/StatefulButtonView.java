/*
 * Adapts a progress button widget to the script-callable delegate methods, logging most calls with
 * the instance hash code. It keeps the last idle text, pause text and progress next to one text
 * color per state. A color setter re-runs the matching text or progress setter only while the
 * button is in that state and a value is stored. That setter then repaints the percentage label.
 * Touch handling adds press feedback on top of the widget's own handling.
 */
package com.huawei.quickcard.statefulbutton.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.fastapp.PressStateHelper;
import com.huawei.fastapp.QuickCardLogger;
import com.huawei.fastapp.StatefulButtonHelper;
import com.huawei.uikit.hwprogressbutton.widget.HwProgressButton;

/**
 * A proxy State button view.
 */
public class StatefulButtonView extends HwProgressButton
        implements IStatefulButtonDelegate {
    private static final String tag = "QuickStatefulButton";
    /**
     * Idle label color; setIdleTextColor falls back to this same default when given null.
     */
    private Integer idleTextColor = 0xff0a59f7;
    private Integer pauseTextColor = 0xff0a59f7;
    private Integer progressTextColor = 0xff000000;
    /**
     * These three stay null until their setters first run, so a color change before then only
     * stores the color and repaints nothing.
     */
    private Integer progress = null;
    private String idleText = null;
    private String pauseText = null;

    public StatefulButtonView(@NonNull Context context) {
        this(context, null);
    }

    public StatefulButtonView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulButtonView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getProgress() {
        QuickCardLogger.debug(tag, hashCode() + " invoke getProgress");
        return super.getProgress();
    }

    @Override
    public int getState() {
        QuickCardLogger.debug(tag, hashCode() + " invoke getState");
        return super.getState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // Non-short-circuit OR runs press feedback even when the superclass already consumed the
        // event; the event counts as handled if either returns true.
        result |= PressStateHelper.onTouchFeedback(this, event);
        return result;
    }

    @Override
    public void reset() {
        resetUpdate();
        QuickCardLogger.debug(tag, hashCode() + " invoke reset");
    }

    @Override
    public void setContentDescription(String value) {
        super.setContentDescription(value);
        QuickCardLogger.debug(tag, hashCode() + " invoke setContentDescription with " + value);
    }

    @Override
    public void setDisabled(boolean disabled) {
        // Maps the inverted script flag onto the view's enabled state, so true disables the
        // button.
        setEnabled(!disabled);
    }

    @Override
    public void setIdleText(String value) {
        this.idleText = value;
        super.setIdleText(value);
        // Recoloring after the superclass sets the text leaves the label in the idle color.
        getPercentage().setTextColor(idleTextColor);
        QuickCardLogger.debug(tag, hashCode() + " invoke setIdleText with " + value);
    }

    public void setIdleTextColor(Integer idleTextColor) {
        this.idleTextColor = idleTextColor != null ? idleTextColor : 0xff0a59f7;
        // state 0: idle
        if (getState() == 0 && idleText != null) {
            // Going back through setIdleText repaints the label with the new color; for example,
            // null while idle with stored text repaints it in the default color.
            setIdleText(idleText);
        }
    }

    @Override
    public void setPauseText(String value) {
        this.pauseText = value;
        super.setPauseText(value);
        // Applied after the superclass call, like the idle color.
        getPercentage().setTextColor(pauseTextColor);
        QuickCardLogger.debug(tag, hashCode() + " invoke setPauseText with " + value);
    }

    public void setPauseTextColor(Integer pauseTextColor) {
        this.pauseTextColor = pauseTextColor != null ? pauseTextColor : 0xff0a59f7;
        // state 2: paused
        if (getState() == 2 && pauseText != null) {
            // Same re-apply pattern as the idle color, but only in the paused state.
            setPauseText(pauseText);
        }
    }

    @Override
    public void setProgress(int progress) {
        // Routes through the two-argument override with fromUser false, so the value is stored and
        // the label recolored in one place.
        setProgress(progress, false);
        QuickCardLogger.debug(tag, hashCode() + " invoke setProgress with " + progress);
    }

    @Override
    public void setProgress(int progress, boolean fromUser) {
        // Stored before the superclass call so setProgressTextColor can re-apply it later.
        this.progress = progress;
        super.setProgress(progress, fromUser);
        getPercentage().setTextColor(progressTextColor);
    }

    public void setProgressTextColor(Integer progressTextColor) {
        this.progressTextColor = progressTextColor != null ? progressTextColor : 0xff000000;
        // state 1: in progress
        if (getState() == 1 && progress != null) {
            // Uses the one-argument setter, so this re-apply is logged like a script call.
            setProgress(progress);
        }
    }

    @Override
    public void setStateButtonStyle(String param) {
        try {
            StatefulButtonHelper.applyStyle(this, param);
            QuickCardLogger.debug(tag, hashCode() + " invoke setStateButtonStyle with " + param);
        } catch (Exception e) {
            // Any exception from the style helper is caught and logged, so a bad style string
            // never reaches the caller.
            QuickCardLogger.error(tag, "stateful button style set fail");
        }
    }
}
