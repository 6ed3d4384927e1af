/*
 * Tracks the app's live activities in a stack guarded by one lock, and keeps the keep-screen-on
 * flag on the top activity through ScreenFlagUtils. clearExceptCurrent finishes every other
 * activity. When lastActivityKey names an activity not yet pushed, it only sets pendingClear, and
 * the next pushActivity repeats the clear for the new activity. Popping the activity whose key
 * equals lastActivityKey cancels that pending clear, and emptying the stack clears the external
 * file map.
 */
package com.huawei.fastapp.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.ScreenFlagUtils;

import java.util.Iterator;
import java.util.Stack;

public final class FastActivityManager {
    private static final FastActivityManager INSTANCE = new FastActivityManager();
    private static final Object LOCK = new Object();
    private static final String TAG = "FastActivityManager";
    private final Stack<Activity> activityStack;
    /**
     * Key, in the format built by getActivityKey, of the activity expected next. It is set through
     * setLastActivityKey.
     */
    private String lastActivityKey;
    private boolean pendingClear;
    private boolean manualMode;

    private FastActivityManager() {
        this.activityStack = new Stack<>();
        this.pendingClear = false;
        this.manualMode = false;
    }

    /**
     * Concatenates the "uri" and "params" string extras, so activities with the same extras share
     * a key. A null or invalid intent gives "".
     */
    private String getActivityKey(Activity activity) {
        Intent intent = activity.getIntent();
        StringBuilder key = new StringBuilder();
        if (intent != null && !IntentUtils.isInvalid(intent)) {
            if (intent.hasExtra("uri")) {
                key.append(intent.getStringExtra("uri"));
            }
            if (intent.hasExtra("params")) {
                key.append(intent.getStringExtra("params"));
            }
        }
        return key.toString();
    }

    public static FastActivityManager getInstance() {
        return INSTANCE;
    }

    public void setLastActivityKey(String lastActivityKey) {
        this.lastActivityKey = lastActivityKey;
    }

    /**
     * Returns the live stack, not a copy. The lock covers only reading the reference, so callers
     * iterating it do so outside LOCK.
     */
    public Stack<Activity> getActivityStack() {
        synchronized (LOCK) {
            return this.activityStack;
        }
    }

    public void popActivity(Activity activity) {
        synchronized (LOCK) {
            FastAppLog.info(TAG, "pop activity=" + activity);
            if (activity != null) {
                // The top check must run before removal, because afterwards the activity is no
                // longer on the stack.
                boolean isTop = ScreenFlagUtils.clearKeepScreenOnIfTop(manualMode, activityStack, activity);
                this.activityStack.remove(activity);
                String activityKey = getActivityKey(activity);
                if (this.lastActivityKey != null && this.lastActivityKey.equals(activityKey)) {
                    this.pendingClear = false;
                    this.lastActivityKey = null;
                }
                if (this.activityStack.isEmpty()) {
                    FastAppLog.info(TAG, "pop and exit app");
                    this.lastActivityKey = null;
                    FileUriUtils.clearExtFileMap();
                } else if (isTop) {
                    // The popped activity was on top, so the keep-screen-on flag moves to the new
                    // top.
                    ScreenFlagUtils.addKeepScreenOnTop(activityStack);
                } else {
                    FastAppLog.debug(TAG, "Other cases.");
                }

            }
        }
    }

    public void pushActivity(Activity activity) {
        synchronized (LOCK) {
            FastAppLog.debug(TAG, "push() called with: activity = [" + activity + "],isManualClear=" + this.pendingClear);
            ScreenFlagUtils.setKeepScreenOnActivity(manualMode, activity);
            // Duplicates are ignored, so pushing the same activity twice neither adds it again nor
            // retriggers a pending clear.
            if (activity != null && !activityStack.contains(activity)) {
                activityStack.add(activity);
                if (pendingClear) {
                    this.clearExceptCurrent(activity);
                }
            }
            FastAppLog.info(TAG, "push: activityStack.size=" + activityStack.size());
        }
    }

    public Activity getTopActivity() {
        synchronized (LOCK) {
            // The count is checked first because Stack.peek throws EmptyStackException on an empty
            // stack.
            return this.getActivityCount() > 0 ? this.activityStack.peek() : null;
        }
    }

    public boolean isStackEmpty() {
        return this.activityStack.isEmpty();
    }

    /**
     * Not synchronized itself; pushActivity calls it while holding LOCK.
     */
    public void clearExceptCurrent(Activity activity) {
        FastAppLog.info(TAG, "clearExceptCurrent");
        try {
            String currentKey = this.getActivityKey(activity);
            // A non-null lastActivityKey that differs from this activity's key means the expected
            // activity has not been pushed yet, so the clear is deferred.
            if (this.lastActivityKey != null && !this.lastActivityKey.equals(currentKey)) {
                FastAppLog.info(TAG, "clearExceptCurrent but last push not add stack, need clear util it added");
                this.pendingClear = true;
            } else {
                this.pendingClear = false;

                // The loop runs over a snapshot, so activityStack can change meanwhile, for
                // example through popActivity, without disturbing the iterator.
                Stack<Activity> tempStack = new Stack<>();
                for (int i = 0; i < this.activityStack.size(); i++) {
                    tempStack.push(this.activityStack.get(i));
                }

                Iterator<Activity> iterator = tempStack.iterator();
                while (iterator.hasNext()) {
                    Activity temp = iterator.next();
                    // Compared by identity, so only this exact instance survives.
                    if (temp == activity) {
                        continue;
                    }
                    temp.finish();
                }
            }
        } catch (Exception e) {
            FastAppLog.error(TAG, "clearExceptCurrent failed.");
        }
    }

    /**
     * Position counted from the bottom (0 is the oldest), compared by identity; -1 when absent.
     */
    public int indexOfActivity(Activity activity) {
        if (this.activityStack != null) {
            int len = this.activityStack.size();

            for (int i = 0; i < len; i++) {
                if (activity == this.activityStack.get(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getActivityCount() {
        return this.activityStack != null ? this.activityStack.size() : 0;
    }

    /**
     * Unlike getActivityCount, this skips null entries and activities already finishing.
     */
    public int countRunningActivities() {
        int count = 0;

        for (int i = 0; i < activityStack.size(); ++i) {
            Activity temp = this.activityStack.get(i);
            if (temp != null && !temp.isFinishing()) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Applies the new mode to every activity already on the stack; pushActivity applies it to each
     * later one.
     */
    public void setManualMode(boolean manualMode) {
        synchronized (LOCK) {
            this.manualMode = manualMode;
            ScreenFlagUtils.setKeepScreenOnStack(manualMode, activityStack);
        }
    }


    public int getStackSize() {
        return activityStack.size();
    }

    /**
     * Calls finish on each activity from bottom to top but does not remove them from the stack
     * itself.
     */
    public void finishAllActivities() {
        Stack<Activity> activityStack = getActivityStack();

        if (activityStack != null && activityStack.size() > 0) {
            for (int i = 0; i < activityStack.size(); i++) {
                Activity activity = activityStack.get(i);

                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }
}
