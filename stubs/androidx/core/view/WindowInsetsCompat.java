// Stand-in for androidx.core.view.WindowInsetsCompat (androidx.core): wraps the platform WindowInsets.
package androidx.core.view;

import android.view.WindowInsets;

public class WindowInsetsCompat {
    private final WindowInsets mInsets;

    public WindowInsetsCompat(WindowInsetsCompat src) {
        mInsets = src == null ? null : src.mInsets;
    }

    private WindowInsetsCompat(WindowInsets insets) {
        mInsets = insets;
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) {
        return new WindowInsetsCompat(insets);
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets, android.view.View view) {
        return new WindowInsetsCompat(insets);
    }

    public WindowInsets toWindowInsets() {
        return mInsets;
    }

    public int getSystemWindowInsetLeft() {
        return mInsets == null ? 0 : mInsets.getSystemWindowInsetLeft();
    }

    public int getSystemWindowInsetTop() {
        return mInsets == null ? 0 : mInsets.getSystemWindowInsetTop();
    }

    public int getSystemWindowInsetRight() {
        return mInsets == null ? 0 : mInsets.getSystemWindowInsetRight();
    }

    public int getSystemWindowInsetBottom() {
        return mInsets == null ? 0 : mInsets.getSystemWindowInsetBottom();
    }

    public boolean hasSystemWindowInsets() {
        return mInsets != null && mInsets.hasSystemWindowInsets();
    }

    public boolean hasInsets() {
        return mInsets != null && mInsets.hasInsets();
    }

    public boolean isConsumed() {
        return mInsets != null && mInsets.isConsumed();
    }

    public boolean isRound() {
        return mInsets != null && mInsets.isRound();
    }

    public WindowInsetsCompat consumeSystemWindowInsets() {
        return new WindowInsetsCompat(mInsets == null ? null : mInsets.consumeSystemWindowInsets());
    }

    public WindowInsetsCompat replaceSystemWindowInsets(int left, int top, int right, int bottom) {
        return new WindowInsetsCompat(mInsets == null ? null : mInsets.replaceSystemWindowInsets(left, top, right, bottom));
    }

    public int getStableInsetTop() {
        return mInsets == null ? 0 : mInsets.getStableInsetTop();
    }

    public int getStableInsetLeft() {
        return mInsets == null ? 0 : mInsets.getStableInsetLeft();
    }

    public int getStableInsetRight() {
        return mInsets == null ? 0 : mInsets.getStableInsetRight();
    }

    public int getStableInsetBottom() {
        return mInsets == null ? 0 : mInsets.getStableInsetBottom();
    }

    public android.view.DisplayCutout getDisplayCutout() {
        return mInsets == null ? null : mInsets.getDisplayCutout();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WindowInsetsCompat)) {
            return false;
        }
        WindowInsetsCompat other = (WindowInsetsCompat) o;
        return mInsets == null ? other.mInsets == null : mInsets.equals(other.mInsets);
    }

    @Override
    public int hashCode() {
        return mInsets == null ? 0 : mInsets.hashCode();
    }
}
