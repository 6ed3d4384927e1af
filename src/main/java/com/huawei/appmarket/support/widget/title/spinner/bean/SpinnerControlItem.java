/*
 * Holds the per-spinner state that SpinnerController reads back from the title's control items.
 * This state is the TitleSpinner view, its SpinnerInfo, and the adapter and SpinnerEventController
 * attached to it. The constructor sets only the view and the info. The adapter stays null until
 * createSpinner succeeds, and refreshAdapter returns early while it is null.
 */
package com.huawei.appmarket.support.widget.title.spinner.bean;

import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerInfo;
import com.huawei.appmarket.framework.widget.spinner.SpinnerAdapter;
import com.huawei.appmarket.framework.widget.spinner.TitleSpinner;
import com.huawei.appmarket.support.widget.title.spinner.control.SpinnerEventController;

public class SpinnerControlItem {

    private SpinnerAdapter adapter;

    private TitleSpinner spinner;

    private SpinnerInfo info;

    /**
     * Stays null until a controller is attached, and refreshChangeListener skips any item whose
     * listener is still null.
     */
    private SpinnerEventController listener;

    public SpinnerControlItem(TitleSpinner spinner, SpinnerInfo info) {
        this.spinner = spinner;
        this.info = info;
    }

    public void setAdapter(SpinnerAdapter adapter) {
        this.adapter = adapter;
    }

    public SpinnerAdapter getAdapter() {
        return adapter;
    }

    public SpinnerInfo getInfo() {
        return info;
    }

    public TitleSpinner getSpinner() {
        return spinner;
    }

    public void setInfo(SpinnerInfo info) {
        this.info = info;
    }

    public void setSpinner(TitleSpinner spinner) {
        this.spinner = spinner;
    }

    public void setListener(SpinnerEventController listener) {
        this.listener = listener;
    }

    public SpinnerEventController getListener() {
        return listener;
    }
}
