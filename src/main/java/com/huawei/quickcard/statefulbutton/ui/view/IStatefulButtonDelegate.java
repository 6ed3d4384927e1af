package com.huawei.quickcard.statefulbutton.ui.view;

import com.huawei.quickcard.base.annotation.QuickMethod;

/**
 * IStatefulButtonDelegate
 */
public interface IStatefulButtonDelegate {
    /**
     * Resets the button to the initial state.
     */
    @QuickMethod
    void reset();

    /**
     * Stops the progress of the button.
     */
    @QuickMethod
    void stop();

    /**
     * Sets the disabled state of the button.
     *
     * @param disabled whether the button is disabled
     */
    @QuickMethod
    void setDisabled(boolean disabled);

    /**
     * gets state.
     *
     * @return state.
     */
    @QuickMethod
    int getState();

    /**
     * gets progress.
     *
     * @return progress.
     */
    @QuickMethod
    int getProgress();

    /**
     * sets progress
     *
     * @param progress position
     */
    @QuickMethod
    void setProgress(int progress);

    /**
     * sets the idle text of the Button.
     *
     * @param value text value
     */
    @QuickMethod
    void setIdleText(String value);

    /**
     * Sets the pause indicator text of the Button.
     *
     * @param value tip text value
     */
    @QuickMethod
    void setPauseText(String value);

    /**
     * setContentDescription
     *
     * @param value Content Description
     */
    @QuickMethod
    void setContentDescription(String value);

    /**
     * setStateButtonStyle
     *
     * @param param The css style
     */
    @QuickMethod
    void setStateButtonStyle(String param);
}
