/*
 * Forwards font loading results to a TypefaceListener until cancel is called, after which results
 * are dropped. A failed load delivers the fallback typeface given to the constructor rather than
 * nothing.
 */
package com.huawei.fastapp;

import android.graphics.Typeface;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class CancellableFontCallback extends TextLoadCallback {
    private final TypefaceListener callback;
    private boolean cancelled;
    private final Typeface typeface;

    public interface TypefaceListener {
        void onTypefaceReceived(Typeface typeface);
    }

    public CancellableFontCallback(TypefaceListener callback, Typeface typeface) {
        this.typeface = typeface;
        this.callback = callback;
    }

    private void notifyCallback(Typeface typeface) {
        if (!this.cancelled) {
            this.callback.onTypefaceReceived(typeface);
        }
    }

    @Override // com.huawei.fastapp.TextLoadCallback
    public void onFontRetrievalFailed(int reason) {
        // The failure reason is ignored, and the listener still receives a typeface.
        notifyCallback(this.typeface);
    }

    @Override // com.huawei.fastapp.TextLoadCallback
    public void onFontRetrieved(Typeface typeface, boolean isAsyncLoad) {
        notifyCallback(typeface);
    }

    /**
     * There is no way to undo this, since the flag is only set and never cleared.
     */
    public void cancel() {
        this.cancelled = true;
    }
}
