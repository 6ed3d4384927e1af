/*
 * Callbacks through which the edit field hands event detail maps to its owner; TextareaComponent
 * forwards each one to the page as an event.
 */
package com.huawei.fastapp.core.textarea;

import java.util.Map;

/**
 * Interface to service javascript events bind on textarea
 *
 */
public interface TextareaEventListener {
    void onInput(Map<String, Object> detail);
    void onConfirm(Map<String, Object> detail);
    void onFocus(Map<String, Object> detail);
    void onBlur(Map<String, Object> detail);
    void onLineChange(Map<String, Object> detail);
    void onKeyboardHeightChange(Map<String, Object> detail);
}
