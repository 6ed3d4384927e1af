/*
 * Holds the card root view that hosts a card, plus a tag that defaults to "quickCard". The width
 * and height getters read directly from that view, so setView must be called before getWidth or
 * getHeight.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.facebook.stetho.common.Util;

public class CardHostInfo {
    private CardRoot view;

    private Object tag = "quickCard";

    public int getHeight() {
        return view.getHeight();
    }

    public Object getTag() {
        return tag;
    }

    public CardRoot getView() {
        return view;
    }

    public int getWidth() {
        return view.getWidth();
    }

    public void setView(@NonNull CardRoot view) {
        // A null view is rejected here, at set time, instead of failing later in the size getters.
        Util.throwIfNull(view);
        this.view = view;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
