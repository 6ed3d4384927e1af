/*
 * Fills the caller's string map with one entry per widget class. Each key is the fully qualified
 * name of an Android, androidx or Material widget class, and each value is the fully qualified
 * name of a matching class in com.huawei.skinner.peanut whose name ends in $$skinner. It
 * implements ThemeMapListener rather than WidgetClassListener, so it works with class-name
 * strings, not Class objects. Because both sides are plain strings, a renamed or moved widget
 * class is not checked at compile time, and the string has to be edited by hand.
 */
package com.huawei.skinner.attr;

import java.util.Map;

import com.huawei.skinner.callback.ThemeMapListener;

/**
 * 控件需要换肤，使用该类绑定
 */
public class ViewClassNameMapper implements ThemeMapListener {
    /**
     * All 27 keys are distinct, so no put here overwrites another entry from this method; a put
     * whose key is already in the map from elsewhere replaces that value.
     */
    @Override
    public void onThemeNameMap(Map<String, String> classNameMap) {
        classNameMap.put("com.google.android.material.navigation.NavigationView",
                "com.huawei.skinner.peanut.SAGAndroidSupportDesignWidgetNavigationView$$skinner");
        classNameMap.put("androidx.coordinatorlayout.widget.CoordinatorLayout",
                "com.huawei.skinner.peanut.SAGAndroidSupportDesignWidgetCoordinatorLayout$$skinner");
        // Framework and library variants are separate keys: android.widget.Switch here and
        // androidx SwitchCompat below each map to their own value.
        classNameMap.put("android.widget.Switch",
                "com.huawei.skinner.peanut.SAGAndroidWidgetSwitch$$skinner");
        classNameMap.put("android.widget.ProgressBar",
                "com.huawei.skinner.peanut.SAGAndroidWidgetProgressBar$$skinner");
        // The androidx SearchView and the framework android.widget.SearchView further down are
        // different names, so each needs its own entry; the same holds for the two Toolbars and
        // for ImageView against AppCompatImageView.
        classNameMap.put("androidx.appcompat.widget.SearchView",
                "com.huawei.skinner.peanut.SAGAndroidSupportV7WidgetSearchView$$skinner");
        classNameMap.put("android.widget.ImageView",
                "com.huawei.skinner.peanut.SAGAndroidWidgetImageView$$skinner");
        classNameMap.put("com.google.android.material.textfield.TextInputLayout",
                "com.huawei.skinner.peanut.SAGAndroidSupportDesignWidgetTextInputLayout$$skinner");
        classNameMap.put("com.google.android.material.tabs.TabLayout",
                "com.huawei.skinner.peanut.SAGAndroidSupportDesignWidgetTabLayout$$skinner");
        classNameMap.put("android.widget.AbsSeekBar",
                "com.huawei.skinner.peanut.SAGAndroidWidgetAbsSeekBar$$skinner");
        classNameMap.put("android.widget.Toolbar",
                "com.huawei.skinner.peanut.SAGAndroidWidgetToolbar$$skinner");
        // android.view.View is listed alongside subclasses such as TextView and ImageView, and
        // each of them is an exact string key of its own.
        classNameMap.put("android.view.View",
                "com.huawei.skinner.peanut.SAGAndroidViewView$$skinner");
        classNameMap.put("androidx.appcompat.widget.AppCompatImageView",
                "com.huawei.skinner.peanut.SAGAndroidSupportV7WidgetAppCompatImageView$$skinner");
        classNameMap.put("com.google.android.material.bottomnavigation.BottomNavigationView",
                "com.huawei.skinner.peanut.SAGAndroidSupportDesignWidgetBottomNavigationView$$skinner");
        classNameMap.put("com.google.android.material.appbar.CollapsingToolbarLayout",
                "com.huawei.skinner.peanut.SAGAndroidSupportDesignWidgetCollapsingToolbarLayout$$skinner");
        classNameMap.put("android.widget.SearchView",
                "com.huawei.skinner.peanut.SAGAndroidWidgetSearchView$$skinner");
        classNameMap.put("com.google.android.material.floatingactionbutton.FloatingActionButton",
                "com.huawei.skinner.peanut.SAGAndroidSupportDesignWidgetFloatingActionButton$$skinner");
        classNameMap.put("android.widget.CompoundButton",
                "com.huawei.skinner.peanut.SAGAndroidWidgetCompoundButton$$skinner");
        // Several keys name the same widget classes that the WidgetClassListener mappers register
        // attributes for, such as CardView, TabLayout and NavigationView, so those class literals
        // and these strings must be renamed together.
        classNameMap.put("androidx.cardview.widget.CardView",
                "com.huawei.skinner.peanut.SAGAndroidSupportV7WidgetCardView$$skinner");
        classNameMap.put("android.widget.AbsListView",
                "com.huawei.skinner.peanut.SAGAndroidWidgetAbsListView$$skinner");
        classNameMap.put("androidx.appcompat.widget.SwitchCompat",
                "com.huawei.skinner.peanut.SAGAndroidSupportV7WidgetSwitchCompat$$skinner");
        classNameMap.put("android.widget.AutoCompleteTextView",
                "com.huawei.skinner.peanut.SAGAndroidWidgetAutoCompleteTextView$$skinner");
        classNameMap.put("android.widget.Spinner",
                "com.huawei.skinner.peanut.SAGAndroidWidgetSpinner$$skinner");
        classNameMap.put("android.widget.TextView",
                "com.huawei.skinner.peanut.SAGAndroidWidgetTextView$$skinner");
        classNameMap.put("androidx.appcompat.widget.Toolbar",
                "com.huawei.skinner.peanut.SAGAndroidSupportV7WidgetToolbar$$skinner");
        classNameMap.put("android.widget.CheckedTextView",
                "com.huawei.skinner.peanut.SAGAndroidWidgetCheckedTextView$$skinner");
        classNameMap.put("android.widget.ListView",
                "com.huawei.skinner.peanut.SAGAndroidWidgetListView$$skinner");
        classNameMap.put("android.widget.ExpandableListView",
                "com.huawei.skinner.peanut.SAGAndroidWidgetExpandableListView$$skinner");
    }
}
