package com.huawei.fastapp;

import android.view.View;

/**
 * A menu bar with the mini-program button and the "more" button (the normal and the floating menu
 * views): the menu view controller hands it the click listeners of both.
 */
public interface MoreButtonHost {
    void setMiniBtnClickListener(View.OnClickListener listener);

    void setMoreClickListener(View.OnClickListener listener);
}
