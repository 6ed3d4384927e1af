package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.AlbumFilter;
import com.huawei.fastapp.album.api.widget.Widget;

/**
 * A media picker request built by chained setters (Returner is the subclass, so the setters chain); the
 * subclass starts the picker with what was set.
 */
public abstract class AbstractBuilder<Returner extends AbstractBuilder, Result, Cancel, Checked> {
    protected final Context context;

    protected AlbumAction<Result> resultCallback;

    protected AlbumAction<Cancel> cancelCallback;

    protected Widget widget;

    protected AlbumFilter<Long> minSize;

    protected AlbumFilter<String> nameFilter;

    protected boolean afterFilterVisibility = true;

    protected int columnCount = 2;

    protected boolean multiSelect;

    protected boolean previewEnabled = true;

    public AbstractBuilder(Context context) {
        this.context = context;
        this.widget = Widget.getDefaultWidget(context);
    }

    /**
     * Starts the picker.
     */
    public abstract void launchAudioPicker();

    /**
     * The request code of a start for result, or -1 for a plain start.
     */
    protected int requestCode = -1;

    public void start() {
        launchAudioPicker();
    }

    /**
     * Starts the picker for a result that the starting activity receives under requestCode.
     */
    public void start(int requestCode) {
        this.requestCode = requestCode;
        launchAudioPicker();
    }

    public Returner onResult(AlbumAction<Result> resultCallback) {
        this.resultCallback = resultCallback;
        return (Returner) this;
    }

    public Returner onCancel(AlbumAction<Cancel> cancelCallback) {
        this.cancelCallback = cancelCallback;
        return (Returner) this;
    }

    public Returner widget(Widget widget) {
        this.widget = widget;
        return (Returner) this;
    }

    /**
     * The filter of the files' names (types) the picker shows; null shows every one.
     */
    public Returner filterMimeType(AlbumFilter<String> nameFilter) {
        this.nameFilter = nameFilter;
        return (Returner) this;
    }

    public Returner afterFilterVisibility(boolean visible) {
        this.afterFilterVisibility = visible;
        return (Returner) this;
    }

    public Returner columnCount(int columnCount) {
        this.columnCount = columnCount;
        return (Returner) this;
    }

    public Returner multiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return (Returner) this;
    }

    public Returner previewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
        return (Returner) this;
    }
}
