package com.huawei.fastapp;

import android.content.Context;
import android.widget.EditText;

/**
 * The edit box of an input component, with the listeners of the component that owns it.
 */
public class EditorView extends EditText {
    private final InputEventListener inputListener;

    private final MapEventListener mapEventListener;

    public EditorView(Context context, InputEventListener inputListener, MapEventListener mapEventListener) {
        super(context);
        this.inputListener = inputListener;
        this.mapEventListener = mapEventListener;
    }

    public InputEventListener getInputListener() {
        return inputListener;
    }

    public MapEventListener getMapEventListener() {
        return mapEventListener;
    }
}
