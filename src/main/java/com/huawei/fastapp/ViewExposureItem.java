package com.huawei.fastapp;

import android.view.View;

/**
 * Exposure task for one view. Running it hands the view, exposureId and policy to the presenter.
 */
public class ViewExposureItem<T extends View> implements ExposureTask {

    private final ViewBinder<T> presenter;
    private final T view;
    private final String exposureId;
    private final PropertyValue policy;
    /**
     * Only setReported changes this. execute() leaves it unchanged.
     */
    private boolean reported;

    public ViewExposureItem(ViewBinder<T> presenter, T view, String exposureId, PropertyValue policy) {
        this.presenter = presenter;
        this.view = view;
        this.exposureId = exposureId;
        this.policy = policy;
    }

    @Override
    public boolean isReported() {
        return reported;
    }

    @Override
    public void execute() {
        presenter.bindValue(view, exposureId, policy);
    }

    @Override
    public void setReported(boolean checked) {
        reported = checked;
    }

    @Override
    public boolean isImmediate() {
        // Whether the task is immediate is decided entirely by the presenter.
        return presenter.isImmediate();
    }
}
