/*
 * Supplies a fixed table from view class names to skinner class names through the
 * StringMapCallback hook. onParams writes 26 entries into the caller's map and returns nothing.
 * Each key is a fully qualified platform, AndroidX or Material view class name. Each value is a
 * class name under com.huawei.skinner.peanut ending in "$$skinner". The caller owns the map and
 * must pass a non-null, writable one; put on an unmodifiable map throws
 * UnsupportedOperationException.
 */
package com.huawei.fastapp;

import java.util.Map;

/**
 * Offer special View mapping list
 */
public class SkinnerViewMapping implements StringMapCallback {

    @Override
    public void onParams(Map<String, String> params) {
        // Entries are plain puts, so a key already present in params is overwritten, and keys the
        // caller added beforehand that are not listed here remain untouched.
        params.put("com.google.android.material.navigation.NavigationView", "com.huawei.skinner.peanut.SAGAndroidSupportDesignWidgetNavigationView$$skinner");
        params.put("androidx.coordinatorlayout.widget.CoordinatorLayout", "com.huawei.skinner.peanut.SAGAndroidSupportDesignWidgetCoordinatorLayout$$skinner");
        params.put("android.widget.Switch", "com.huawei.skinner.peanut.SAGAndroidWidgetSwitch$$skinner");
        params.put("android.widget.ProgressBar", "com.huawei.skinner.peanut.SAGAndroidWidgetProgressBar$$skinner");
        params.put("android.widget.ImageView", "com.huawei.skinner.peanut.SAGAndroidWidgetImageView$$skinner");
        params.put("com.google.android.material.textfield.TextInputLayout", "com.huawei.skinner.peanut.SAGAndroidSupportDesignWidgetTextInputLayout$$skinner");
        params.put("com.google.android.material.tabs.TabLayout", "com.huawei.skinner.peanut.SAGAndroidSupportDesignWidgetTabLayout$$skinner");
        params.put("android.widget.AbsSeekBar", "com.huawei.skinner.peanut.SAGAndroidWidgetAbsSeekBar$$skinner");
        // android.widget.Toolbar and the AndroidX Toolbar below are distinct keys, so each gets
        // its own entry.
        params.put("android.widget.Toolbar", "com.huawei.skinner.peanut.SAGAndroidWidgetToolbar$$skinner");
        // The base android.view.View class has its own entry alongside its subclasses, so the
        // table holds both general and specific view types.
        params.put("android.view.View", "com.huawei.skinner.peanut.SAGAndroidViewView$$skinner");
        params.put("androidx.appcompat.widget.AppCompatImageView", "com.huawei.skinner.peanut.SAGAndroidSupportV7WidgetAppCompatImageView$$skinner");
        params.put("com.google.android.material.bottomnavigation.BottomNavigationView", "com.huawei.skinner.peanut.SAGAndroidSupportDesignWidgetBottomNavigationView$$skinner");
        params.put("com.google.android.material.appbar.CollapsingToolbarLayout", "com.huawei.skinner.peanut.SAGAndroidSupportDesignWidgetCollapsingToolbarLayout$$skinner");
        params.put("android.widget.SearchView", "com.huawei.skinner.peanut.SAGAndroidWidgetSearchView$$skinner");
        params.put("com.google.android.material.floatingactionbutton.FloatingActionButton", "com.huawei.skinner.peanut.SAGAndroidSupportDesignWidgetFloatingActionButton$$skinner");
        params.put("android.widget.CompoundButton", "com.huawei.skinner.peanut.SAGAndroidWidgetCompoundButton$$skinner");
        params.put("androidx.cardview.widget.CardView", "com.huawei.skinner.peanut.SAGAndroidSupportV7WidgetCardView$$skinner");
        params.put("android.widget.AbsListView", "com.huawei.skinner.peanut.SAGAndroidWidgetAbsListView$$skinner");
        params.put("androidx.appcompat.widget.SwitchCompat", "com.huawei.skinner.peanut.SAGAndroidSupportV7WidgetSwitchCompat$$skinner");
        params.put("android.widget.AutoCompleteTextView", "com.huawei.skinner.peanut.SAGAndroidWidgetAutoCompleteTextView$$skinner");
        params.put("android.widget.Spinner", "com.huawei.skinner.peanut.SAGAndroidWidgetSpinner$$skinner");
        params.put("android.widget.TextView", "com.huawei.skinner.peanut.SAGAndroidWidgetTextView$$skinner");
        params.put("androidx.appcompat.widget.Toolbar", "com.huawei.skinner.peanut.SAGAndroidSupportV7WidgetToolbar$$skinner");
        params.put("android.widget.CheckedTextView", "com.huawei.skinner.peanut.SAGAndroidWidgetCheckedTextView$$skinner");
        params.put("android.widget.ListView", "com.huawei.skinner.peanut.SAGAndroidWidgetListView$$skinner");
        // The 26 keys are all distinct, so no entry in this method replaces another one from this
        // same method.
        params.put("android.widget.ExpandableListView", "com.huawei.skinner.peanut.SAGAndroidWidgetExpandableListView$$skinner");
    }
}
