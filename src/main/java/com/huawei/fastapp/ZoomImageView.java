package com.huawei.fastapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ZoomImageView {
    public ZoomImageView(Context arg0, AttributeSet arg1, int arg2) {
    }

    public ZoomImageView() {
    }

    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }

    public void onFinishTemporaryDetach() {
    }

    public void onLoadFinished(boolean arg0, String arg1) {
    }

    public void onStartTemporaryDetach() {
    }

    public boolean onTouchEvent(MotionEvent arg0) {
        return false;
    }

    public boolean verifyDrawable(Drawable arg0) {
        return false;
    }

}
