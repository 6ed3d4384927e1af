/*
 * Lets callers attach click handlers to a title bar's more and exit actions.
 */
package com.huawei.fastapp;

import android.view.View;

public interface TitleBarClickListeners {
    void setMoreClickListener(View.OnClickListener clickListener);

    void setExitClickListener(View.OnClickListener clickListener);
}
