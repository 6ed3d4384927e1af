/*
 * Runs JavaScript timers. schedule starts a one-shot or repeating task on one shared timer thread
 * and returns a key that cancel accepts. When a task is due, it posts to the main thread, copies
 * the engine's globals into its JavaScript context and calls the callback with the stored
 * arguments. The timer thread is created on the first schedule and stopped when the last task is
 * cancelled, both under the same lock.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.huawei.jslite.JsEngine;
import com.koushikdutta.quack.JavaScriptObject;
import com.koushikdutta.quack.QuackContext;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

class JsTimerManager {

    private static final String TAG = "JsTimer";

    private static class InstanceHolder {
        private static final JsTimerManager INSTANCE = new JsTimerManager();
    }

    /**
     * Keyed by the task's identity hash, which a task recomputes from itself to cancel its own
     * entry.
     */
    private final SparseArray<JsTimerTask> tasks = new SparseArray<>();
    private Timer timer;

    //LazyLoad the instance
    public static JsTimerManager getInstance() {
        return JsTimerManager.InstanceHolder.INSTANCE;
    }

    synchronized Integer schedule(boolean repeat, JavaScriptObject callback, long delay, Object[] args) {
        if (timer == null) {
            timer = new Timer(TAG);
        }

        JsTimerTask timerTask = new JsTimerTask(callback, repeat, args);
        if (repeat) {
            // A repeating task uses the delay both as the first wait and as the period.
            timer.schedule(timerTask, delay, delay);
        } else {
            timer.schedule(timerTask, delay);
        }

        int key = System.identityHashCode(timerTask);
        tasks.put(key, timerTask);

        return key;
    }

    synchronized void cancel(int key) {
        TimerTask task = tasks.get(key);
        if (task == null) {
            return;
        }
        tasks.delete(key);
        task.cancel();
        timer.purge();

        // With no tasks left, the thread is stopped and dropped, so the next schedule creates a
        // fresh one.
        if (tasks.size() == 0) {
            timer.cancel();
            timer = null;
        }
    }

    private static class JsTimerTask extends TimerTask {

        private static final Handler mainHandler = new Handler(Looper.getMainLooper());

        private final JavaScriptObject callback;
        private final boolean repeat;
        private final Object[] args;

        /**
         * Read once from the engine tied to the callback's context; when no engine is found it is
         * null, and invoke then sets no globals.
         */
        private final Map<String, Object> globals;

        private JsTimerTask(JavaScriptObject callback, boolean repeat, Object... args) {
            this.callback = callback;
            this.repeat = repeat;
            this.args = args;

            QuackContext context = callback.quackContext;
            JsEngine jsEngine = JsEngine.fromContext(context);
            globals = jsEngine != null ? jsEngine.getGlobals() : null;
        }

        private void invoke() {
            if (globals != null) {
                for (Map.Entry<String, Object> entry : globals.entrySet()) {
                    callback.quackContext.getGlobalObject().set(entry.getKey(), entry.getValue());
                }
            }
            callback.call(args);
        }

        private boolean isAlive() {
            return callback != null && !callback.quackContext.isClose();
        }

        @Override
        public void run() {
            // A one-shot task removes itself first, so a later cancel with its key does nothing;
            // if it was the last task, the timer thread stops.
            if (!repeat) {
                JsTimerManager.getInstance().cancel(System.identityHashCode(this));
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Skipped when the context has been closed since scheduling.
                    if (isAlive()) {
                        invoke();
                    }
                }
            });
        }
    }
}
