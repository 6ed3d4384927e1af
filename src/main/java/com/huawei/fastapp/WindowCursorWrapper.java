/*
 * Wraps any cursor while exposing CrossProcessCursor window operations. The constructor digs
 * through CursorWrapper layers to the AbstractWindowedCursor underneath. Every window call, plus
 * onMove and getWrappedCursor, goes to that inner cursor.
 */
package com.huawei.fastapp;

import android.database.AbstractWindowedCursor;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public class WindowCursorWrapper extends CursorWrapper implements CrossProcessCursor {
    private AbstractWindowedCursor windowCursor;

    @KeepForSdk
    public WindowCursorWrapper(Cursor cursor) {
        super(cursor);
        int i = 0;
        Cursor wrappedCursor = cursor;
        // At most 10 wrapper layers are peeled, so a windowed cursor nested deeper is not reached.
        // For example, a windowed cursor wrapped twice is found after two steps.
        while (i < 10 && (wrappedCursor instanceof CursorWrapper)) {
            wrappedCursor = ((CursorWrapper) wrappedCursor).getWrappedCursor();
            i++;
        }
        if (wrappedCursor instanceof AbstractWindowedCursor) {
            this.windowCursor = (AbstractWindowedCursor) wrappedCursor;
            return;
        }
        // Anything other than an AbstractWindowedCursor at the end, including a wrapper still left
        // after 10 steps, fails construction with an IllegalArgumentException that names its
        // class.
        String className = String.valueOf(wrappedCursor.getClass().getName());
        throw new IllegalArgumentException(className.length() != 0 ? "Unknown type: ".concat(className) : new String("Unknown type: "));
    }

    @KeepForSdk
    public void setWindow(CursorWindow cursorWindow) {
        this.windowCursor.setWindow(cursorWindow);
    }

    @Override // android.database.CrossProcessCursor
    @KeepForSdk
    public void fillWindow(int position, CursorWindow cursorWindow) {
        this.windowCursor.fillWindow(position, cursorWindow);
    }

    @Override // android.database.CrossProcessCursor
    @KeepForSdk
    public CursorWindow getWindow() {
        return this.windowCursor.getWindow();
    }

    @Override // android.database.CursorWrapper
    public Cursor getWrappedCursor() {
        // Returns the innermost windowed cursor, not the cursor passed to the constructor.
        return this.windowCursor;
    }

    @Override // android.database.CrossProcessCursor
    public boolean onMove(int oldPosition, int newPosition) {
        return this.windowCursor.onMove(oldPosition, newPosition);
    }
}
