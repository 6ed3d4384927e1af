/*
 * Contract for menus that take separate click listeners for exit and more buttons.
 */
package com.huawei.fastapp.app.ui.menu;

import android.view.View;

public interface MenuActions {
    void setExitClickListener(View.OnClickListener clickListener);
    void setMoreClickListener(View.OnClickListener clickListener);
}
