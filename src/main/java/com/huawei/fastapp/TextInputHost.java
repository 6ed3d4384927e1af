package com.huawei.fastapp;

/**
 * The card's text input view: its input type ("text", "number", "password" ...) and caret colour
 * ("auto" follows the text colour) come from the input component, and it reports the enter key and
 * selection changes (InputActionView).
 */
public interface TextInputHost extends InputActionView {
    void setHostInputType(String inputType);

    void setCaretColor(String caretColor);
}
