package com.huawei.appgallery.aguikit.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Row of toolbar buttons. In age-adapt mode a long press on a button shows an enlarged popup of
 * it; the row lets one such popup show per touch gesture: the flag is set again at each new
 * touch down, and the button that shows its popup clears it.
 */
public class AppGalleryToolbarLayout extends LinearLayout {
    private boolean itemPopupShow = true;

    public AppGalleryToolbarLayout(Context context) {
        super(context);
    }

    public AppGalleryToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppGalleryToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            itemPopupShow = true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * @return true while a button may still show its popup in the current gesture
     */
    public boolean isItemPopupShow() {
        return itemPopupShow;
    }

    public void setItemPopupShow(boolean itemPopupShow) {
        this.itemPopupShow = itemPopupShow;
    }
}
