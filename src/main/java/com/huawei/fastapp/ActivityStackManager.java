/*
 * Keeps one process-wide stack of running Activities, with the oldest at the bottom and the newest
 * at the top. push2 adds an activity only once and applies the screen-on flag through ScreenUtils.
 * pop removes it, moves the flag back to the new top when a lower page closed, and resets state
 * when the stack empties. clearExceptCurrent finishes every other page; when a uniqueKey is set
 * and differs from the current page's key, it only sets isManualClear, so the next push2 retries
 * it. pop, push2, getTop and setClearFlag change or read the stack under LOCK; the counting and
 * lookup methods do not lock.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Intent;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ScreenUtils;

import java.util.Stack;

/**
 * FAST运行的Activity管理类.
 */
public final class ActivityStackManager {
    private static final String TAG = "FastActivityManager";

    /**
     * Eagerly created singleton returned by getInstance.
     */
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    private static final Object LOCK = new Object();

    /**
     * Each Activity instance appears at most once, because push2 checks contains before adding;
     * peek gives the most recently pushed one.
     */
    private final Stack<Activity> activityStack;
    /**
     * When not null, clearExceptCurrent acts only for an activity whose key matches this value. It
     * is cleared when the matching activity is popped or when the stack empties.
     */
    private String uniqueKey;
    /**
     * 代表当前push是可能有问题的，即调用了clear之后由于栈未初始化等原因暂未添加到栈
     */
    private boolean isManualClear = false;

    /**
     * 清理栈开关
     */
    private boolean clearFlag = false;

    private ActivityStackManager() {
        activityStack = new Stack<>();
    }

    /**
     * 构建activityKey
     *
     * @param activity activity
     * @return activityKey
     */
    private String buildActivityKey(Activity activity) {
        // The key is the "uri" extra followed by the "params" extra, for example uri "a" and
        // params "b" give "ab". A missing extra adds nothing.
        StringBuilder builder = new StringBuilder();
        Intent intent = activity.getIntent();

        // A missing intent, or one that CommonUtils reports as failing to parse, gives the empty
        // key without reading extras.
        if (intent == null || CommonUtils.hasParseException(intent)) {
            return builder.toString();
        }

        if (intent.hasExtra("uri")) {
            builder.append(intent.getStringExtra("uri"));
        }

        if (intent.hasExtra("params")) {
            builder.append(intent.getStringExtra("params"));
        }
        return builder.toString();
    }

    /**
     * FastActivityManager单例.
     *
     * @return FastActivityManager
     */
    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    /**
     * 清除除当前页面以外的所有页面
     *
     * @param current 当前页面
     */
    public void clearExceptCurrent(Activity current) {
        FastLogUtils.i(TAG, "clearExceptCurrent");
        try {
            String activityKey = buildActivityKey(current);
            // The key does not match the pending uniqueKey, so the clear is deferred; push2 calls
            // this method again for the next activity it adds.
            if (uniqueKey != null && !uniqueKey.equals(activityKey)) {
                FastLogUtils.i(TAG, "clearExceptCurrent but last push" +
                        " not add stack, need clear util it added");
                isManualClear = true;
                return;
            }
            isManualClear = false;
            // Walks a copy, so pop calls caused by finishing pages cannot change the collection
            // during the loop.
            Stack<Activity> originStack = new Stack<>();
            for (int i = 0; i < activityStack.size(); i++) {
                originStack.push(activityStack.get(i));
            }

            for (Activity activity : originStack) {
                // Identity comparison: only this exact instance is kept.
                if (activity == current) {
                    continue;
                }
                activity.finish();
            }
        } catch (Exception e) {
            // Any failure is only logged, and the remaining pages are left unfinished.
            FastLogUtils.e(TAG, "clearExceptCurrent failed.");
        }
    }

    /**
     * 退出所有页面
     */
    public void finishAll() {
        // Walks the live stack by index. Finished activities stay in it until pop removes them, so
        // getCount can exceed countRunning for a time.
        Stack<Activity> activityStacks = getStack();
        if (activityStacks != null && activityStacks.size() > 0) {
            for (int i = 0; i < activityStacks.size(); i++) {
                Activity currentActivity = activityStacks.get(i);
                if (currentActivity != null) {
                    currentActivity.finish();
                }
            }
        }
    }

    /**
     * Returns the activity stack.
     *
     * @return a Stack
     */
    public Stack<Activity> getStack() {
        synchronized (LOCK) {
            return activityStack;
        }
    }

    /**
     * 获得栈中的快应用进程数量.
     *
     * @return count of activity
     */
    public int getCount() {
        return activityStack.size();
    }

    /**
     * 统计正在运行的快应用进程数量.
     *
     * @return running count
     */
    public int countRunning() {
        int runningCount = 0;
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            // Null entries and activities already finishing are not counted.
            if (activity != null && !activity.isFinishing()) {
                runningCount++;
            }
        }
        return runningCount;
    }

    /**
     * 获取activity的index.
     *
     * @param activity index of activity
     * @return index of activity
     */
    public int indexOf(Activity activity) {
        if (activityStack != null) {
            int count = activityStack.size();
            for (int i = 0; i < count; i++) {
                // Matches by identity and returns the position from the bottom, or -1 if the
                // activity is not present.
                if (activity == activityStack.get(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 获取栈大小.
     *
     * @return 栈大小
     */
    public int getStackSize() {
        return activityStack != null ? activityStack.size() : 0;
    }

    /**
     * 获取栈顶的Activity.
     *
     * @return 栈顶的Activity
     */
    public Activity getTop() {
        synchronized (LOCK) {
            // Returns null for an empty stack instead of letting peek throw.
            if (getStackSize() > 0) {
                return activityStack.peek();
            }
            return null;
        }
    }

    /**
     * 当前栈是否为空.
     *
     * @return true if stack is empty
     */
    public boolean isEmpty() {
        return activityStack.isEmpty();
    }

    /**
     * 移除Activity，当Activity销毁时回缩栈.
     * 当销毁的Activity不是栈顶的Activity时，需要重置Activity的ScreenOn标志.
     *
     * @param no 需要移除的Activity
     */
    public void pop(Activity no) {
        synchronized (LOCK) {
            FastLogUtils.i(TAG, "pop activity=" + no);
            if (no != null) {
                // 当销毁的Activity不是栈顶的Activity时，返回true
                boolean notTop = ScreenUtils.clearScreenOnFlagForTop(clearFlag, activityStack, no);

                activityStack.remove(no);

                String activityKey = buildActivityKey(no);
                // Popping the activity that uniqueKey refers to also cancels any deferred clear.
                if (uniqueKey != null && uniqueKey.equals(activityKey)) {
                    isManualClear = false;
                    uniqueKey = null;
                }
                // The last page has closed, so the key and the FileUriUtils extension file map are
                // reset together.
                if (activityStack.isEmpty()) {
                    FastLogUtils.i(TAG, "pop and exit app");
                    uniqueKey = null;
                    FileUriUtils.clearExtFileMap();
                } else {
                    // Only when a lower page was removed does the remaining top get the screen-on
                    // flag re-added.
                    if (notTop) {
                        // 给栈顶的Activity设置常亮标志.
                        ScreenUtils.addScreenOnFlagToTop(activityStack);
                    } else {
                        FastLogUtils.d(TAG, "Other cases.");
                    }
                }
            }
        }
    }

    /**
     * 将Activity入栈.
     *
     * @param activity 新入栈的Activity
     */
    public void push2(Activity activity) {
        synchronized (LOCK) {
            FastLogUtils.d(TAG, "push() called with: activity = [" + activity
                    + "]" + ",isManualClear=" + isManualClear);

            // Called before the duplicate check, so it also runs for an activity that is already
            // stacked.
            ScreenUtils.addScreenOnFlag(clearFlag, activity);
            if (activity != null && !activityStack.contains(activity)) {
                activityStack.add(activity);
                // Retries a deferred clear with the new activity. If its key still does not match
                // uniqueKey, the clear stays deferred.
                if (isManualClear) {
                    clearExceptCurrent(activity);
                }
            }
            FastLogUtils.i(TAG, "push: activityStack.size=" + activityStack.size());
        }
    }

    /**
     * 设置uniqueKey,标志一个页面唯一性.
     *
     * @param uniqueKey 一个页面的唯一标志
     */
    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    /**
     * 触发设置勾选
     * @param clearFlag 开关
     */
    public void setClearFlag(boolean clearFlag) {
        synchronized (LOCK) {
            this.clearFlag = clearFlag;
            // Applies the new setting to every activity currently on the stack, not only the top.
            ScreenUtils.setKeepScreenOn(clearFlag, activityStack);
        }
    }
}
