package com.huawei.fastapp;

/**
 * A queued style update of one view (see LayoutTaskQueue: toggle runs it, isEnabled = bound at once,
 * isChecked = after the layout pass). A forced update binds the value again even when a watcher
 * reports the same value.
 */
public interface StyleUpdateTask extends Checkable {
    void setForceUpdate(boolean forceUpdate);
}
