/*
 * Wraps a platform AccessibilityRecord and keeps version-dependent calls behind SDK checks. The
 * static helpers take a raw record: setters do nothing and max-scroll getters return 0 when the
 * platform is older than the method. The deprecated instance API forwards every call to the
 * wrapped record, and routes max-scroll and source-with-id calls through those same helpers.
 * Equality and hashing depend only on the wrapped record.
 */
package com.huawei.fastapp;

import android.os.Build;
import android.os.Parcelable;
import android.view.View;
import android.view.accessibility.AccessibilityRecord;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Wrapper around {@link AccessibilityRecord} that guards version-dependent calls.
 */
public class AccessibilityRecordCompat {

    @Deprecated
    public AccessibilityRecordCompat(Object record) {
        // The cast throws ClassCastException for any other type, while null passes through and
        // leaves mRecord null; equals and hashCode tolerate that, but every forwarding method
        // would then throw NullPointerException.
        mRecord = (AccessibilityRecord) record;
    }

    @Deprecated
    public static AccessibilityRecordCompat copy(AccessibilityRecordCompat record) {
        // AccessibilityRecord.obtain(record) returns a pooled record initialised from the wrapped
        // one's state, so the copy can be changed without affecting the source; recycle it when
        // done.
        return new AccessibilityRecordCompat(AccessibilityRecord.obtain(record.mRecord));
    }

    public static void setRecordMaxScrollX(AccessibilityRecord record, int scrollX) {
        // setMaxScrollX exists only from API 15, so on older releases the value is silently
        // dropped rather than failing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            record.setMaxScrollX(scrollX);
        }
    }

    public static void setRecordMaxScrollY(AccessibilityRecord record, int scrollY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            record.setMaxScrollY(scrollY);
        }
    }

    public static void setRecordSourceWithId(@NonNull AccessibilityRecord record, View root, int virtualDescendantId) {
        // The (View, int) form of setSource arrives in API 16; below that the record's source is
        // left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            record.setSource(root, virtualDescendantId);
        }
    }

    public static int getRecordMaxScrollX(AccessibilityRecord record) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return record.getMaxScrollX();
        } else {
            // A pre-API-15 caller always sees 0, which it cannot tell apart from a real maximum of
            // 0.
            return 0;
        }
    }

    public static int getRecordMaxScrollY(AccessibilityRecord record) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return record.getMaxScrollY();
        } else {
            return 0;
        }
    }

    /**
     * Set once in the constructor; never null unless the constructor was given null.
     */
    private final AccessibilityRecord mRecord;

    @Deprecated
    public static AccessibilityRecordCompat obtain() {
        // Takes a record from the platform pool; pair each obtain with one recycle.
        return new AccessibilityRecordCompat(AccessibilityRecord.obtain());
    }

    @Deprecated
    public void recycle() {
        // Returns the record to the pool, after which this wrapper must not be used again.
        mRecord.recycle();
    }

    @Deprecated
    public void setAddedCount(int addedCount) {
        mRecord.setAddedCount(addedCount);
    }

    @Deprecated
    public void setBeforeText(CharSequence beforeText) {
        mRecord.setBeforeText(beforeText);
    }

    @Deprecated
    public void setChecked(boolean isChecked) {
        mRecord.setChecked(isChecked);
    }

    @Deprecated
    public void setClassName(CharSequence className) {
        mRecord.setClassName(className);
    }

    @Deprecated
    public void setContentDescription(CharSequence contentDescription) {
        mRecord.setContentDescription(contentDescription);
    }

    @Deprecated
    public void setCurrentItemIndex(int currentItemIndex) {
        mRecord.setCurrentItemIndex(currentItemIndex);
    }

    @Deprecated
    public void setEnabled(boolean isEnabled) {
        mRecord.setEnabled(isEnabled);
    }

    @Deprecated
    public void setFromIndex(int fromIndex) {
        mRecord.setFromIndex(fromIndex);
    }

    @Deprecated
    public void setFullScreen(boolean isFullScreen) {
        mRecord.setFullScreen(isFullScreen);
    }

    @Deprecated
    public void setItemCount(int itemCount) {
        mRecord.setItemCount(itemCount);
    }

    @Deprecated
    public void setMaxScrollX(int maxScrollX) {
        // Going through the static helper keeps the API 15 guard, so on older platforms this call
        // does nothing.
        setRecordMaxScrollX(mRecord, maxScrollX);
    }

    @Deprecated
    public void setMaxScrollY(int maxScrollY) {
        setRecordMaxScrollY(mRecord, maxScrollY);
    }

    @Deprecated
    public void setParcelableData(Parcelable parcelableData) {
        mRecord.setParcelableData(parcelableData);
    }

    @Deprecated
    public void setPassword(boolean isPassword) {
        mRecord.setPassword(isPassword);
    }

    @Deprecated
    public void setRemovedCount(int removedCount) {
        mRecord.setRemovedCount(removedCount);
    }

    @Deprecated
    public void setScrollX(int scrollX) {
        mRecord.setScrollX(scrollX);
    }

    @Deprecated
    public void setScrollY(int scrollY) {
        mRecord.setScrollY(scrollY);
    }

    @Deprecated
    public void setScrollable(boolean scrollable) {
        mRecord.setScrollable(scrollable);
    }

    @Deprecated
    public void setSource(View source) {
        mRecord.setSource(source);
    }

    @Deprecated
    public void setSourceWithId(View root, int virtualSourceId) {
        // Shares the API 16 guard with setRecordSourceWithId, so older platforms ignore the
        // virtual id.
        setRecordSourceWithId(mRecord, root, virtualSourceId);
    }

    @Deprecated
    public void setToIndex(int toIndex) {
        mRecord.setToIndex(toIndex);
    }

    @Deprecated
    public int getAddedCount() {
        return mRecord.getAddedCount();
    }

    @Deprecated
    public CharSequence getBeforeText() {
        return mRecord.getBeforeText();
    }

    @Deprecated
    public CharSequence getClassName() {
        return mRecord.getClassName();
    }

    @Deprecated
    public CharSequence getContentDescription() {
        return mRecord.getContentDescription();
    }

    @Deprecated
    public int getCurrentItemIndex() {
        return mRecord.getCurrentItemIndex();
    }

    @Deprecated
    @Override
    public boolean equals(Object other) {
        // Slight optimization
        if (this == other) {
            return true;
        }

        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(other instanceof AccessibilityRecordCompat)) {
            return false;
        }

        AccessibilityRecordCompat otherRecord = (AccessibilityRecordCompat) other;

        final AccessibilityRecord thisInstance = mRecord;
        final AccessibilityRecord otherInstance = otherRecord.mRecord;

        // Two wrappers around null records count as equal; otherwise the outcome is whatever
        // AccessibilityRecord.equals decides.
        if (thisInstance == null) {
            if (otherInstance != null) {
                return false;
            }
        } else if (!thisInstance.equals(otherInstance)) {
            return false;
        }

        return true;
    }

    @Deprecated
    public int getFromIndex() {
        return mRecord.getFromIndex();
    }

    @Deprecated
    public Object getRecord() {
        // Hands out the wrapped instance itself, so changes made through it show up through this
        // wrapper too.
        return mRecord;
    }

    @Deprecated
    public int getItemCount() {
        return mRecord.getItemCount();
    }

    @Deprecated
    @Override
    public int hashCode() {
        // Matches equals: a null record hashes to 0, and otherwise the record's own hash is used,
        // so equal wrappers hash alike.
        return mRecord == null ? 0 : mRecord.hashCode();
    }

    @Deprecated
    public int getMaxScrollX() {
        // Yields 0 below API 15 through the guarded helper.
        return getRecordMaxScrollX(mRecord);
    }

    @Deprecated
    public int getMaxScrollY() {
        return getRecordMaxScrollY(mRecord);
    }

    @Deprecated
    public Parcelable getParcelableData() {
        return mRecord.getParcelableData();
    }

    @Deprecated
    public int getRemovedCount() {
        return mRecord.getRemovedCount();
    }

    @Deprecated
    public int getScrollX() {
        return mRecord.getScrollX();
    }

    @Deprecated
    public int getScrollY() {
        return mRecord.getScrollY();
    }

    @Deprecated
    public AccessibilityNodeInfoCompat getSource() {
        // The platform node from the record is returned wrapped in AccessibilityNodeInfoCompat
        // rather than as the raw type.
        return AccessibilityNodeInfoCompat.wrap(mRecord.getSource());
    }

    @Deprecated
    public List<CharSequence> getText() {
        // The record's own text list is returned, not a copy, so adding to it fills in the
        // record's text.
        return mRecord.getText();
    }

    @Deprecated
    public int getToIndex() {
        return mRecord.getToIndex();
    }

    @Deprecated
    public int getWindowId() {
        return mRecord.getWindowId();
    }

    @Deprecated
    public boolean isChecked() {
        return mRecord.isChecked();
    }

    @Deprecated
    public boolean isEnabled() {
        return mRecord.isEnabled();
    }

    @Deprecated
    public boolean isFullScreen() {
        return mRecord.isFullScreen();
    }

    @Deprecated
    public boolean isPassword() {
        return mRecord.isPassword();
    }

    @Deprecated
    public boolean isScrollable() {
        return mRecord.isScrollable();
    }
}
