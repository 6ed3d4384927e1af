// Stand-in for com.google.android.material.appbar.CollapsingToolbarLayout (material, not served): a FrameLayout that
// keeps its content and status-bar scrims and title.
package com.google.android.material.appbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CollapsingToolbarLayout extends FrameLayout {
    private Drawable contentScrim;
    private Drawable statusBarScrim;
    private CharSequence title;

    public CollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentScrim(Drawable drawable) {
        contentScrim = drawable;
        invalidate();
    }

    public Drawable getContentScrim() {
        return contentScrim;
    }

    public void setStatusBarScrim(Drawable drawable) {
        statusBarScrim = drawable;
        invalidate();
    }

    public Drawable getStatusBarScrim() {
        return statusBarScrim;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }
}
