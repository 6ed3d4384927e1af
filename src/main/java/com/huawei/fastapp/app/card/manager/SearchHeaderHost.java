package com.huawei.fastapp.app.card.manager;

import huawei.widget.HwSearchView;

/**
 * A screen that hosts the fixed search header and wants its search view once it is inflated.
 */
public interface SearchHeaderHost {
    /**
     * Called by the search header after its layout is inflated.
     *
     * @param searchView the header's search view
     */
    void bindSearchView(HwSearchView searchView);
}
