/*
 * Answers the expand-scroll layout's "child on top" question by asking a BaseListFragment held
 * through a weak reference, so the checker does not keep the fragment alive; once the fragment is
 * gone it answers false.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import com.huawei.appmarket.framework.widget.ExpandScrollLayout;

import java.lang.ref.WeakReference;

public class ExpandLayoutScroll implements ExpandScrollLayout.ChildOnTopChecker {
    private WeakReference<BaseListFragment> listFragmentRef;

    public ExpandLayoutScroll(BaseListFragment listFragment) {
        listFragmentRef = new WeakReference<>(listFragment);
    }

    @Override
    public boolean isChildOnTop() {
        boolean isChildOnTop = false;
        if (listFragmentRef != null) {
            BaseListFragment listFragment = listFragmentRef.get();
            if (listFragment != null) {
                isChildOnTop = listFragment.isChildOnTop();
            }
        }
        return isChildOnTop;
    }
}
