package com.huawei.fastapp;

import android.view.View;

/**
 * Click on one row of a menu list: the clicked view and its adapter position.
 */
public interface MenuItemClickListener {
    void onItemClick(View view, int position);
}
