package app.card.filter;

import android.view.MenuItem;

/**
 * Menu item click listener that ignores clicks coming within 500 ms of the last handled one.
 *
 */
public abstract class DebouncedMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    /**
     * Starts at 0, so the first click always passes the check.
     */
    private long lastClickTime = 0;
    private static final int DEBOUNCE_INTERVAL_MS = 500;

    /**
     * Handles a click that passed the debounce check
     *
     */
    public abstract boolean handleMenuItem(MenuItem item);

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item == null) {
            return false;
        }

        long current = System.currentTimeMillis();
        boolean result = false;
        // The comparison is strict, so a click exactly 500 ms later is dropped. A dropped click
        // returns false and does not reset the timer.
        if (current - lastClickTime > DEBOUNCE_INTERVAL_MS) {
            lastClickTime = current;
            result = handleMenuItem(item);
        }
        return result;
    }
}
