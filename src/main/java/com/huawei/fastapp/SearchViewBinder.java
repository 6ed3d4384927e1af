/*
 * Lets an implementer receive the HwSearchView it should work with.
 */
package com.huawei.fastapp;

import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

public interface SearchViewBinder {
    void attachView(HwSearchView searchView);

}
