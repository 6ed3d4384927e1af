package com.huawei.fastapp.app.ui.menu;

import android.view.View;

/**
 * menuView Interface.
 * 
 */
public interface MenuClickListener {
    /**
     * setMiniBtnClickListener.
     * 
     * @param l OnClickListener
     */
    void setMiniBtnClickListener(View.OnClickListener l);

    /**
     * setMoreClickListener.
     * 
     * @param l OnClickListener
     */
    void setMoreClickListener(View.OnClickListener l);

}
