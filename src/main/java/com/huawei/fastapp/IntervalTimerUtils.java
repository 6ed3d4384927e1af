/*
 * Keeps the countdown timers of one card in the SparseArray that the card's getBindings returns.
 * schedule creates a timer, stores it under a new id and starts it with a function name and a
 * parsed interval. cancel stops one id and nulls its slot, and clearAll cancels every non-null
 * timer and empties the array. Ids come from the array's size, so cancelled slots still count
 * toward the next id, while clearAll makes ids start again at 1.
 */
package com.huawei.fastapp;

import android.util.SparseArray;

/**
 * Provider interval timer.
 *
 */
public class IntervalTimerUtils {
    private static final String TAG = "IntervalTimerMethodUtil";

    /**
     * Cancels each stored timer before clearing, so no timer keeps running once its slot is gone;
     * a null card is ignored.
     */
    public static void clearAll(CardContext cardView) {
        if (cardView == null) {
            return;
        }
        SparseArray<CountDownTimerImpl> bindings = cardView.getBindings();
        for (int i = 0; i < bindings.size(); i++) {
            CountDownTimerImpl timer = bindings.valueAt(i);
            if (timer != null) {
                timer.cancel();
            }
        }
        bindings.clear();
    }

    public static void cancel(CardContext cardView, int timerID) {
        if (cardView == null) {
            return;
        }
        SparseArray<CountDownTimerImpl> bindings = cardView.getBindings();
        CountDownTimerImpl cardTimer = bindings.get(timerID);
        if (cardTimer != null) {
            cardTimer.cancel();
            // The slot is set to null rather than removed, so the array size and therefore the
            // next id from schedule stay unchanged.
            bindings.put(timerID, null);
        }
    }

    // Parses the integer part of a numeric value; falls back to 1 for invalid or non-positive input.
    private static long parseInterval(Object timeout) {
        // Example: "12.7" finds the dot at 2, keeps "12" and returns 12; "-3" parses to -3 and
        // falls back to 1; ".5", "1.2.3", "+-1" and "abc" return 1 at once.
        long value = 1;
        if (timeout == null) {
            return value;
        }

        String valueString = String.valueOf(timeout);
        if (valueString.trim().length() <= 0) {
            return value;
        }

        int dot = -1;

        // Valid format.
        int length = valueString.length();
        char ch;
        for (int i = 0; i < length; i++) {
            ch = valueString.charAt(i);
            if (ch == '-' || ch == '+') {
                if (0 < i) {
                    return value;
                }
            } else if (ch == '.') {
                if (0 < dot || i == 0) {
                    return value;
                }
                dot = i;
                continue;
            } else if (ch < '0' || ch > '9') {
                return value;
            }
        }

        if (0 < dot) {
            valueString = valueString.substring(0, dot);
        }
        value = Long.parseLong(valueString);
        return value > 0 ? value : 1;
    }

    /**
     * A name that is blank after trimming gives null, which makes schedule return 0 without
     * creating a timer.
     */
    private static String toNonEmptyString(Object funcName) {
        if (funcName == null) {
            return "";
        }

        String name = String.valueOf(funcName);
        if (name.trim().length() == 0) {
            return null;
        }

        return name;
    }

    /**
     * Returns 0 when there is no card or the name is blank; otherwise returns the new id.
     */
    public static int schedule(CardContext cardView, Object functionName, Object timeout) {
        if (cardView == null) {
            return 0;
        }

        String funcName = toNonEmptyString(functionName);
        if (funcName == null) {
            return 0;
        }

        SparseArray<CountDownTimerImpl> bindings = cardView.getBindings();
        CountDownTimerImpl cardTimer = new CountDownTimerImpl(cardView);
        // Example: with slots 1 and 2, cancelling 2 leaves size 2, so the next id is 3; after
        // clearAll the size is 0 and the next id is 1.
        int taskId = bindings.size() + 1;
        bindings.put(taskId, cardTimer);
        long realTimeout = parseInterval(timeout);
        cardTimer.startCountDown(funcName, realTimeout);
        return taskId;
    }

}
