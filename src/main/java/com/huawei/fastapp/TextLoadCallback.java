package com.huawei.fastapp;

import android.graphics.Typeface;

/**
 * Result of loading the font of a text appearance: either the typeface, or the reason it failed.
 */
public abstract class TextLoadCallback {
    /**
     * @param typeface the loaded font
     * @param isAsyncLoad true when the font arrived after an asynchronous load
     */
    public abstract void onFontRetrieved(Typeface typeface, boolean isAsyncLoad);

    public abstract void onFontRetrievalFailed(int reason);
}
