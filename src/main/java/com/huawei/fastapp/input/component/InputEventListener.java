package com.huawei.fastapp.input.component;

/**
 * InputEvent
 */
public interface InputEventListener {
    /**
     * Input event
     *
     * @param eventName event name
     * @param value value
     * @param cursorOffset cursor offset
     * @param keyboardHeight keyboard height
     * @param keycode key code
     */
    void onInputEvent(String eventName, String value, int cursorOffset,
                      float keyboardHeight, int keycode);
}
