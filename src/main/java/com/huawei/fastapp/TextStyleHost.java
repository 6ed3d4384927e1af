package com.huawei.fastapp;

/**
 * A view that is told the text colour its component sets.
 */
public interface TextStyleHost {
    void setHostTextColor(int color);
}
