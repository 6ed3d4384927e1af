package com.huawei.fastapp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RestrictTo;

/**
 * Entry i of from feeds the view with id i of viewIds, so from needs at least as many entries as
 * viewIds.
 */
public class SimpleCursorAdapter extends ResourceCursorAdapter {
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    protected int[] columnIndices;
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
        boolean setViewValue(View view, Cursor cursor, int i);
    }

    @Deprecated
    public SimpleCursorAdapter(Context context, int i, Cursor cursor, String[] strArr, int[] iArr) {
        super(context, i, cursor);
        this.viewIds = iArr;
        this.from = strArr;
        findColumns(cursor, strArr);
    }

    public SimpleCursorAdapter(Context context, int i, Cursor cursor, String[] strArr, int[] iArr, int i2) {
        super(context, i, cursor, i2);
        this.viewIds = iArr;
        this.from = strArr;
        findColumns(cursor, strArr);
    }

    /**
     * Resolves each name to its column index and reuses the array when its length already matches.
     * A missing column makes getColumnIndexOrThrow throw IllegalArgumentException. A null cursor
     * clears the indices.
     */
    private void findColumns(Cursor cursor, String[] strArr) {
        if (cursor != null) {
            int length = strArr.length;
            int[] iArr = this.columnIndices;
            if (iArr == null || iArr.length != length) {
                this.columnIndices = new int[length];
            }
            for (int i = 0; i < length; i++) {
                this.columnIndices[i] = cursor.getColumnIndexOrThrow(strArr[i]);
            }
            return;
        }
        this.columnIndices = null;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Precedence is a set converter first, then a column index of 0 or more, then the
        // superclass default.
        CursorToStringConverter cursorToStringConverter = this.stringConverter;
        if (cursorToStringConverter != null) {
            return cursorToStringConverter.convertToString(cursor);
        }
        int i = this.stringConversionColumn;
        if (i > -1) {
            return cursor.getString(i);
        }
        return super.convertToString(cursor);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String str;
        ViewBinder viewBinder2 = this.viewBinder;
        int[] iArr = this.viewIds;
        int length = iArr.length;
        int[] iArr2 = this.columnIndices;
        for (int i = 0; i < length; i++) {
            View findViewById = view.findViewById(iArr[i]);
            if (findViewById != null) {
                // A binder that returns true has bound the view itself, so the default below is
                // skipped. Ids with no matching view are ignored, and a null column value is shown
                // as "".
                if (viewBinder2 != null ? !viewBinder2.setViewValue(findViewById, cursor, iArr2[i]) : true) {
                    String string = cursor.getString(iArr2[i]);
                    if (string == null) {
                        str = "";
                    } else {
                        str = string;
                    }
                    if (findViewById instanceof TextView) {
                        setViewText((TextView) findViewById, str);
                    } else if (findViewById instanceof ImageView) {
                        setViewImage((ImageView) findViewById, str);
                    } else {
                        // Only TextView and ImageView have a default binding; any other view needs
                        // a ViewBinder that returns true.
                        throw new IllegalStateException(findViewById.getClass().getName() + " is not a  view that can be bounds by this SimpleCursorAdapter");
                    }
                }
            }
        }
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Indices are recomputed before the superclass swap, so any rebind it triggers reads the
        // columns of the new cursor.
        findColumns(cursor, this.from);
        return super.swapCursor(cursor);
    }

    public void changeCursorAndColumns(Cursor cursor, String[] strArr, int[] iArr) {
        // from and viewIds are replaced before findColumns so the indices match the new names.
        this.from = strArr;
        this.viewIds = iArr;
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

    public void setStringConversionColumn(int i) {
        this.stringConversionColumn = i;
    }

    public void setViewBinder(ViewBinder viewBinder2) {
        this.viewBinder = viewBinder2;
    }

    public void setViewImage(ImageView imageView, String str) {
        try {
            // A numeric string such as "42" is used as a drawable resource id; anything else is
            // parsed as a URI.
            imageView.setImageResource(Integer.parseInt(str));
        } catch (NumberFormatException unused) {
            imageView.setImageURI(Uri.parse(str));
        }
    }

    public void setViewText(TextView textView, String str) {
        textView.setText(str);
    }
}
