/*
 * Offers a static hook that takes a search view and a drawable icon.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.widget.SearchView;

public class SearchViewBackgroundHelper {
    public static void applyIcon(SearchView searchView, Drawable drawable) {
    }

}
