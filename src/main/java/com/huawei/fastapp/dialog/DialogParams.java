/*
 * Carries a DialogHelper dialog's inputs: title, message, up to three buttons, list items with
 * their text color, and the JS callback for the result. Buttons are ordered positive, negative,
 * neutral. The array is copied on set and on get, so callers cannot reorder the stored array, but
 * the DialogButton objects inside are shared.
 */
package com.huawei.fastapp.dialog;

import com.taobao.weex.bridge.JSCallback;

import java.util.Arrays;
import java.util.List;

/**
 * dialog Params
 */
public class DialogParams {
    /**
     * Prompt box data object definition
     */
    private DialogButton[] buttons;
    private JSCallback callback;
    private String itemColor;
    private List<String> items;
    private String title;
    private String message;

    public void setCallback(JSCallback callback) {
        this.callback = callback;
    }

    public DialogButton[] getButtons() {
        if (buttons != null) {
            return copyButtons(buttons);
        } else {
            return new DialogButton[0];
        }
    }

    public JSCallback getCallback() {
        return callback;
    }

    public String getItemColor() {
        return itemColor;
    }

    public List<String> getItems() {
        return items;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Index 1 is the negative button. With fewer than two buttons this returns "" instead of
     * failing.
     */
    public String getNegativeButtonText() {
        if (buttons != null && buttons.length >= 2) {
            return buttons[1].text;
        }
        return "";
    }

    public String getNeutralButtonText() {
        if (buttons != null && buttons.length >= 3) {
            return buttons[2].text;
        }
        return "";
    }

    public String getPositiveButtonText() {
        if (buttons != null && buttons.length >= 1) {
            return buttons[0].text;
        }
        return "";
    }

    public String getTitle() {
        return title;
    }

    /**
     * Zero when setButtons was never called; DialogHelper adds exactly this many buttons.
     */
    public int getButtonCount() {
        return this.buttons != null ? this.buttons.length : 0;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setButtons(DialogButton[] buttons) {
        this.buttons = copyButtons(buttons);
    }

    public void setItemColor(String itemColor) {
        this.itemColor = itemColor;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    /**
     * A shallow copy: a new array holding the same DialogButton objects.
     */
    private static DialogButton[] copyButtons(DialogButton[] src) {
        return Arrays.copyOf(src, src.length);
    }

    /**
     * The key under which the chosen button or item position is reported to the callback.
     */
    public static final String KEY_INDEX = "index";
}
