/*
 * Cursor adapter that builds row views by inflating layout resources, leaving the binding of
 * cursor data to subclasses through the base adapter. In every constructor the row layout and the
 * drop-down layout start as the same id. Each can then be changed separately with its setter.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ResourceCursorAdapter extends CursorAdapterBase {

    private LayoutInflater inflater;

    private int layout;

    private int dropDownLayout;

    @Deprecated
    public ResourceCursorAdapter(Context context, int layout, Cursor cursor) {
        super(context, cursor);
        this.layout = layout;
        this.dropDownLayout = layout;
        // The inflater comes from the context passed in, so inflated rows take that context's
        // theme.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    public ResourceCursorAdapter(Context context, int layout, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.layout = layout;
        this.dropDownLayout = layout;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Deprecated
    public ResourceCursorAdapter(Context context, int layout, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.layout = layout;
        this.dropDownLayout = layout;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // attachToRoot is false, so the view is returned unattached while still using the parent's
        // layout params; the list view attaches it itself.
        return this.inflater.inflate(this.layout, viewGroup, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return this.inflater.inflate(this.dropDownLayout, viewGroup, false);
    }

    /**
     * Only views inflated after this call use the new id; existing views keep their layout.
     */
    public void setDropDownLayoutResource(int dropDownLayout) {
        this.dropDownLayout = dropDownLayout;
    }

    public void setLayoutResource(int layout) {
        this.layout = layout;
    }
}
