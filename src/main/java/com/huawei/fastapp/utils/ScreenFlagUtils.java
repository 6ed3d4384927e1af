/*
 * Sets and clears Android's keep-screen-on window flag for activities, but only when a named
 * inspector class can be loaded at class initialization. If it cannot be loaded, the void methods
 * return at once and clearKeepScreenOnIfTop returns false. Window changes are posted through
 * runOnUiThread, so callers need not be on the UI thread. Methods act on a single activity or on a
 * stack of activities whose lastElement is treated as the current one.
 */
package com.huawei.fastapp.utils;

import android.app.Activity;
import android.view.WindowManager;

import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * This is utils files for keeping screen on when mobile using some task .
 */
public class ScreenFlagUtils {

    private static final String LOG_TAG = "SceenUtils";

    /**
     * Computed once at class load by trying to load the inspector class. A ClassNotFoundException
     * marks it absent, and each public method then returns early.
     */
    private static final boolean INSPECTOR_PRESENT;
    static {
        boolean isInspectorPresent;
        try {
            Class.forName("com.huawei.fastapp.inspector.quickapp.FastappInspector");
            isInspectorPresent = true;
            FastAppLog.info("isInspectorPresent is true");
        } catch (ClassNotFoundException e) {
            isInspectorPresent = false;
            FastAppLog.info("Network inspector is not supported!");
        }
        INSPECTOR_PRESENT = isInspectorPresent;
    }

    /**
     * True adds the flag to the top activity; false clears it on every activity in the stack. With
     * true, an empty stack makes lastElement throw NoSuchElementException, which is caught and
     * logged. With false, an empty stack simply loops zero times.
     */
    public static void setKeepScreenOnStack(boolean flage, final Stack<Activity> stack) {
        if (!INSPECTOR_PRESENT) {
            return;
        }
        try {
            if (flage == true) {
                stack.lastElement().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // lastElement is read again when the runnable runs. If the stack
                                // changed in the meantime, the flag lands on the new top, not
                                // necessarily the activity logged below.
                                stack.lastElement().getWindow()
                                        .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                );
                FastAppLog.debug(LOG_TAG, stack.lastElement() + "\raddFlag3");
            } else {
                for (final Activity activity : stack) {
                    activity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    activity.getWindow()
                                            .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                }
                            }
                    );
                    FastAppLog.debug(LOG_TAG, activity + "\rclearFlag2");
                }
            }
        } catch (NoSuchElementException noSuchElement) {
            FastAppLog.error(LOG_TAG, "setScreenOn error");
        }

    }

    /**
     * Only adds the flag; false does nothing, since clearing is done by the other methods.
     */
    public static void setKeepScreenOnActivity(boolean flage, final Activity activity) {
        if (!INSPECTOR_PRESENT) {
            return;
        }
        if (flage == true) {
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            activity.getWindow()
                                    .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }
            );
            FastAppLog.debug(LOG_TAG, activity + "\raddFlag1");
        }
    }

    /**
     * Clears only when flage is true and the given activity is the same instance as the stack top,
     * and returns true in that case. For example, stack [A, B] with activity A returns false and
     * leaves A's window unchanged. An empty stack throws NoSuchElementException, which is not
     * caught here.
     */
    public static boolean clearKeepScreenOnIfTop(boolean flage, final Stack<Activity> stack, final Activity activity) {
        if (!INSPECTOR_PRESENT) {
            return false;
        }

        if (flage == true) {
            if (stack.lastElement() == activity) {
                activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                activity.getWindow()
                                        .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                );
                FastAppLog.debug(LOG_TAG, activity + "\rclearFlag1");
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike setKeepScreenOnStack, the NoSuchElementException from an empty stack propagates to
     * the caller.
     */
    public static void addKeepScreenOnTop(final Stack<Activity> stack) {
        if (!INSPECTOR_PRESENT) {
            return;
        }

        stack.lastElement().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        stack.lastElement().getWindow()
                                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
        );
        FastAppLog.debug(LOG_TAG, stack.lastElement() + "\raddFlag2");
    }
}
