/*
 * Immutable record of a SQLite view: its name and the SQL text that sqlite_master stores for it.
 * load queries sqlite_master through a DatabaseWrapper. equals, hashCode and toString all use both
 * fields and handle nulls.
 */
package com.huawei.fastapp;

import android.database.Cursor;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ViewInfo {

    /**
     * View name.
     */
    public final String name;

    /**
     * View SQL statement.
     */
    public final String sql;

    public ViewInfo(String name, String sql) {
        this.name = name;
        this.sql = sql;
    }

    /**
     * Reads the view info from the database.
     *
     * @param database The database connection.
     * @param viewName The view name.
     * @return The view info.
     */
    public static ViewInfo load(DatabaseWrapper database, String viewName) {
        // The name is quoted inline with single quotes doubled, so o'v becomes 'o''v'. A null name
        // is turned into the text "null".
        Cursor cursor =
            database.rawQuery(
                "SELECT name, sql FROM sqlite_master "
                + "WHERE type = 'view' AND name = '"
                + String.valueOf(viewName).replace("'", "''")
                + "'");
        try {
            // When no view matches, the result keeps the requested name with a null sql, so a
            // missing view is reported through sql rather than as a null result.
            if (cursor.moveToFirst()) {
                return new ViewInfo(cursor.getString(0), cursor.getString(1));
            } else {
                return new ViewInfo(viewName, null);
            }
        } finally {
            // Closing in finally releases the cursor even when reading a column throws.
            cursor.close();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The classes must match exactly, so a subclass instance never equals a ViewInfo. A null
        // field equals only a null field.
        if (other != null && ViewInfo.class == other.getClass()) {
            ViewInfo row = (ViewInfo) other;
            return (name != null ? name.equals(row.name) : row.name == null)
                   && (this.sql != null ? this.sql.equals(row.sql) : row.sql == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines both fields with the usual 31 multiplier, counting null as 0, which keeps it
        // consistent with equals.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (this.sql != null ? this.sql.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ViewInfo{"
               + "name='"
               + this.name
               + '\''
               + ", sql='"
               + this.sql
               + '\''
               + '}';
    }
}
