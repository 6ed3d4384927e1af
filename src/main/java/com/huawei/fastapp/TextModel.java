/*
 * Adds a nullable text string, initially null, with a plain getter and setter to BaseTextModel.
 */
package com.huawei.fastapp;

public class TextModel extends BaseTextModel {
    private String text = null;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
