/*
 * Cursor adapter that copies cursor columns into views. The column names in from are resolved to
 * indices once per cursor, and bindView then pairs the i-th index with the i-th view id. A
 * ViewBinder may claim each view first; otherwise the column's string goes to a TextView as text,
 * or to an ImageView as a resource id or URI. findColumns must rerun whenever the cursor or column
 * names change, so swapCursor and changeCursorAndColumns call it before handing the cursor to the
 * superclass. convertToString prefers a CursorToStringConverter, then a fixed column, then the
 * superclass.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RestrictTo;

public class SimpleCursorAdapter extends ResourceCursorAdapter {
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    protected int[] columnIndices;
    /**
     * -1 means no column is set; any index above -1 makes convertToString read that column as a
     * string.
     */
    private int stringConversionColumn = -1;
    private CursorToStringConverter stringConverter;
    String[] from;
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    protected int[] viewIds;
    private ViewBinder viewBinder;

    public interface CursorToStringConverter {
        CharSequence convertToString(Cursor cursor);
    }

    public interface ViewBinder {
        boolean setViewValue(View view, Cursor cursor, int columnIndex);
    }

    @Deprecated
    public SimpleCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] viewIds) {
        super(context, layout, cursor);
        this.viewIds = viewIds;
        this.from = from;
        findColumns(cursor, from);
    }

    public SimpleCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] viewIds, int flags) {
        super(context, layout, cursor, flags);
        this.viewIds = viewIds;
        this.from = from;
        findColumns(cursor, from);
    }

    private void findColumns(Cursor cursor, String[] from) {
        if (cursor != null) {
            // Reuses the existing array when its length matches from.length and allocates
            // otherwise. getColumnIndexOrThrow throws IllegalArgumentException for an absent name,
            // leaving earlier entries already overwritten.
            int length = from.length;
            int[] indices = this.columnIndices;
            if (indices == null || indices.length != length) {
                this.columnIndices = new int[length];
            }
            for (int i = 0; i < length; i++) {
                this.columnIndices[i] = cursor.getColumnIndexOrThrow(from[i]);
            }
            return;
        }
        this.columnIndices = null;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        CursorToStringConverter cursorToStringConverter = this.stringConverter;
        if (cursorToStringConverter != null) {
            return cursorToStringConverter.convertToString(cursor);
        }
        int column = this.stringConversionColumn;
        if (column > -1) {
            return cursor.getString(column);
        }
        return super.convertToString(cursor);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String text;
        ViewBinder binder = this.viewBinder;
        int[] viewIds = this.viewIds;
        int length = viewIds.length;
        int[] indices = this.columnIndices;
        for (int i = 0; i < length; i++) {
            View findViewById = view.findViewById(viewIds[i]);
            if (findViewById != null) {
                // The binder runs first. If it returns true the view counts as handled and default
                // binding is skipped; with no binder, default binding always runs.
                if (binder != null ? !binder.setViewValue(findViewById, cursor, indices[i]) : true) {
                    String string = cursor.getString(indices[i]);
                    // A null column value is bound as an empty string, so views never receive
                    // null.
                    if (string == null) {
                        text = "";
                    } else {
                        text = string;
                    }
                    if (findViewById instanceof TextView) {
                        setViewText((TextView) findViewById, text);
                    } else if (findViewById instanceof ImageView) {
                        setViewImage((ImageView) findViewById, text);
                    } else {
                        // A found view that is neither a TextView nor an ImageView, and that no
                        // binder claimed, is an error.
                        throw new IllegalStateException(findViewById.getClass().getName() + " is not a  view that can be bounds by this SimpleCursorAdapter");
                    }
                }
            }
        }
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Indices are recomputed against the new cursor before the swap, so bindView never pairs
        // old indices with the new cursor; a null cursor clears them.
        findColumns(cursor, this.from);
        return super.swapCursor(cursor);
    }

    public void changeCursorAndColumns(Cursor cursor, String[] from, int[] viewIds) {
        this.from = from;
        this.viewIds = viewIds;
        // The fields are set before findColumns so the indices match the new names, and before
        // changeCursor so the rebind sees both.
        findColumns(cursor, this.from);
        super.changeCursor(cursor);
    }

    public CursorToStringConverter getStringConverter() {
        return this.stringConverter;
    }

    public int getStringConversionColumn() {
        return this.stringConversionColumn;
    }

    public ViewBinder getViewBinder() {
        return this.viewBinder;
    }

    public void setStringConverter(CursorToStringConverter cursorToStringConverter) {
        this.stringConverter = cursorToStringConverter;
    }

    public void setStringConversionColumn(int column) {
        this.stringConversionColumn = column;
    }

    public void setViewBinder(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public void setViewImage(ImageView imageView, String value) {
        try {
            // A value that parses as an int, e.g. "42", is used as a drawable resource id.
            // Anything else, e.g. "photo.png", fails parsing and is treated as a URI.
            imageView.setImageResource(Integer.parseInt(value));
        } catch (NumberFormatException unused) {
            imageView.setImageURI(Uri.parse(value));
        }
    }

    public void setViewText(TextView textView, String text) {
        textView.setText(text);
    }
}
