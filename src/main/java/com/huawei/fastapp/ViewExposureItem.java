package com.huawei.fastapp;

import android.view.View;

/**
 * Exposure task for one view. Running it hands the view, exposureId and policy to the presenter.
 */
public class ViewExposureItem<T extends View> implements StyleUpdateTask {

    private final ViewBinder<T> presenter;
    private final T view;
    private final String exposureId;
    private final PropertyValue policy;
    /**
     * Only setChecked changes this. toggle() leaves it unchanged.
     */
    private boolean reported;
    /**
     * Set when a watcher pushes a changed value; toggle() binds the value in any case.
     */
    private boolean forceUpdate;

    public ViewExposureItem(ViewBinder<T> presenter, T view, String exposureId, PropertyValue policy) {
        this.presenter = presenter;
        this.view = view;
        this.exposureId = exposureId;
        this.policy = policy;
    }

    @Override
    public boolean isChecked() {
        return reported;
    }

    @Override
    public void toggle() {
        presenter.bindValue(view, exposureId, policy);
    }

    @Override
    public void setChecked(boolean checked) {
        reported = checked;
    }

    @Override
    public boolean isEnabled() {
        // Whether the task is immediate is decided entirely by the presenter.
        return presenter.isImmediate();
    }

    @Override
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
