/*
 * Data-binding adapters that let a layout bind the TabHost attribute "android:currentTab" both
 * ways, as either a tab index or a tab tag. The setters push a bound value into the TabHost. The
 * listener adapter wraps any user tab-change listener so that each tab change also notifies the
 * binding framework. The framework then reads the new value back through the getter for the
 * matching type.
 */
package com.huawei.fastapp;

import android.widget.TabHost;

import androidx.annotation.RestrictTo;
import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingAdapter;
import androidx.databinding.InverseBindingListener;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TabHostBindingAdapters {

    @InverseBindingAdapter(attribute = "android:currentTab")
    public static int getCurrentTabIndex(TabHost tabHost) {
        return tabHost.getCurrentTab();
    }

    @InverseBindingAdapter(attribute = "android:currentTab")
    public static String getCurrentTabTag(TabHost tabHost) {
        return tabHost.getCurrentTabTag();
    }

    @BindingAdapter("android:currentTab")
    public static void setCurrentTabIndex(TabHost tabHost, int currentTab) {
        // Calls setCurrentTab only when the index differs, so a value that has just been read from
        // the view is not pushed back into it.
        if (tabHost.getCurrentTab() != currentTab) {
            tabHost.setCurrentTab(currentTab);
        }
    }

    @BindingAdapter("android:currentTab")
    public static void setCurrentTabTag(TabHost tabHost, String currentTabTag) {
        if (tabHost.getCurrentTabTag() != currentTabTag) {
            tabHost.setCurrentTabByTag(currentTabTag);
        }
    }

    @BindingAdapter(value = {"android:onTabChanged", "android:currentTabAttrChanged"}, requireAll = false)
    public static void setOnTabChangedListener(TabHost tabHost, final TabHost.OnTabChangeListener tabChangeListener,
            final InverseBindingListener inverseBindingListener) {
        // With no inverse listener, the user listener is installed as given, which may be null,
        // and two-way binding gets no notification.
        if (inverseBindingListener == null) {
            tabHost.setOnTabChangedListener(tabChangeListener);
        } else {
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    if (tabChangeListener != null) {
                        tabChangeListener.onTabChanged(tabId);
                    }
                    // Runs after the user callback, so the binding re-reads the current tab only
                    // once user code has handled the change.
                    inverseBindingListener.onChange();
                }
            });
        }
    }
}
