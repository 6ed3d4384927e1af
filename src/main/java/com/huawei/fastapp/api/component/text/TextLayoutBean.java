package com.huawei.fastapp.api.component.text;

/**
 * Layout facts of a text view: the measured text width (indents included) that the text component
 * passes on, so the view can rebuild its layout at that width. 0 until it is set.
 */
public class TextLayoutBean {
    private int textWidth;

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    public int getWidth() {
        return textWidth;
    }
}
