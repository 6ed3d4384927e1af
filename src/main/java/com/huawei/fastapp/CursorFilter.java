/*
 * Adapts android.widget.Filter to a cursor source: filtering runs the callbacks' query, and
 * publishing swaps the new cursor in through the callbacks.
 */
package com.huawei.fastapp;

import android.database.Cursor;
import android.widget.Filter;

class CursorFilter extends Filter {
    FilterCallbacks callbacks;

    CursorFilter(FilterCallbacks cb) {
        callbacks = cb;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return callbacks.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Runs on the Filter's worker thread; a null cursor gives a count of 0 and null values.
        Cursor cursor = callbacks.runQuery(constraint);
        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
        } else {
            results.count = 0;
            cursor = null;
        }
        results.values = cursor;
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = callbacks.getCursor();
        // A null result or the cursor already held is not passed on, so changeCursor is called
        // only for a new cursor.
        if (results.values != null && results.values != oldCursor) {
            callbacks.changeCursor((Cursor) results.values);
        }
    }

    interface FilterCallbacks {

        void changeCursor(Cursor cursor);

        Cursor runQuery(CharSequence constraint);

        Cursor getCursor();

        CharSequence convertToString(Cursor cursor);
    }
}
