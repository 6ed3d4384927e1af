// Stand-in for com.huawei.uikit.hwsubtab.widget.HwSubTabListener of the phone maker's UI kit (uikit),
// which no registry serves: selection events of a sub tab.
package com.huawei.uikit.hwsubtab.widget;

import androidx.fragment.app.FragmentTransaction;

public interface HwSubTabListener {
    void onSubTabSelected(HwSubTab tab, FragmentTransaction ft);

    void onSubTabUnselected(HwSubTab tab, FragmentTransaction ft);

    void onSubTabReselected(HwSubTab tab, FragmentTransaction ft);
}
