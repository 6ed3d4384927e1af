/*
 * Cursor helpers. One copies a cursor into an in-memory MatrixCursor and closes the source. The
 * other two find a column by its plain or backtick-quoted name.
 */
package com.huawei.fastapp;

import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
public class CursorUtils {
    private CursorUtils() {
    }

    @NonNull
    public static Cursor copyToMatrixCursor(@NonNull Cursor oldCursor) {
        MatrixCursor newCursor;
        try {
            newCursor = new MatrixCursor(oldCursor.getColumnNames(), oldCursor.getCount());
            while (oldCursor.moveToNext()) {
                Object[] row = new Object[oldCursor.getColumnCount()];
                for (int i = 0; i < oldCursor.getColumnCount(); i++) {
                    // The codes are the Cursor field types null, integer, float, string and blob,
                    // each read with the matching getter; any other code aborts the copy.
                    switch (oldCursor.getType(i)) {
                        case 0:
                            row[i] = null;
                            break;
                        case 1:
                            row[i] = oldCursor.getLong(i);
                            break;
                        case 2:
                            row[i] = oldCursor.getDouble(i);
                            break;
                        case 3:
                            row[i] = oldCursor.getString(i);
                            break;
                        case 4:
                            row[i] = oldCursor.getBlob(i);
                            break;
                        default:
                            throw new IllegalStateException();
                    }
                }
                newCursor.addRow(row);
            }
        } finally {
            oldCursor.close();
        }
        return newCursor;
    }

    // Falls back to the name wrapped in backticks, returning -1 when neither form exists.
    public static int getColumnIndexOrNull(@NonNull Cursor c, @NonNull String name) {
        int index = c.getColumnIndex(name);
        if (index >= 0) {
            return index;
        }
        return c.getColumnIndex("`" + name + "`");
    }

    public static int getColumnIndexOrThrow(@NonNull Cursor c, @NonNull String name) {
        int index = c.getColumnIndex(name);
        if (index >= 0) {
            return index;
        }
        // The quoted lookup throws when the column is missing in both forms.
        return c.getColumnIndexOrThrow("`" + name + "`");
    }
}
