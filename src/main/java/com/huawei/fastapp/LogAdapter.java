/*
 * Formats log lines as "[tag] msg", optionally followed by a caller trace, and then by the
 * throwable's stack text. The lines are written to logcat under the single tag from
 * FastAppLogConfig.getTag(). The two-tag overloads join the tags as "tag1|tag2", or use tag1 alone
 * when tag2 is empty, and then forward to the one-tag overloads. print writes only while
 * FastAppLogConfig.isEnabled() is true. printF does not check that flag and also copies the same
 * text to FastAppLogFileAdapter.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.log.api.ILogAdapter;

/**
 * 日志适配器：输出到logcat，printF同时写入日志文件，是否打印见{@link FastAppLogConfig#isEnabled()}
 */
public class LogAdapter implements ILogAdapter {
    private static final String SEPARATOR = "|";

    /**
     * With tracing off, tag "Net", msg "ok" and a null tr, the result is "[Net] ok\n".
     */
    private String buildLogMessage(int priority, String tag, String msg, Throwable tr) {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("[").append(tag).append("] ").append(msg);
        // The caller trace is added only when tracing is on and the priority is at or above the
        // configured minimum level.
        if (FastAppLogConfig.isStackTraceEnabled() && priority >= FastAppLogConfig.getStackTraceMinLevel()) {
            Thread thread = Thread.currentThread();
            StackTraceElement[] stackTrace = thread.getStackTrace();
            // The configured depth is used directly as the array index. For example, depth 4 gives
            // offset 5 and reads stackTrace[4], and the length check skips the trace when the
            // stack has fewer than 5 frames.
            int stackOffset = FastAppLogConfig.getStackTraceDepth() + 1;
            if (stackTrace.length >= stackOffset) {
                StackTraceElement elem = stackTrace[stackOffset - 1];
                logBuilder.append(" | {TRACE_STACK").append(SEPARATOR).append(thread.getName()).append(SEPARATOR)
                        .append(elem.getClassName())
                        .append(SEPARATOR)
                        .append(elem.getMethodName())
                        .append("()")
                        .append(SEPARATOR)
                        .append("Line:")
                        .append(elem.getLineNumber())
                        .append("}");
            }
        }

        // Log.getStackTraceString returns an empty string for a null throwable, so every message
        // ends with a newline even when there is no stack.
        logBuilder.append('\n')
                .append(Log.getStackTraceString(tr));

        return logBuilder.toString();
    }

    /**
     * 打印日志内容
     * @param priority 日志等级
     * @param tag1 标签1
     * @param tag2 标签2
     * @param msg 日志内容
     * @param tr 堆栈
     */
    @Override
    public void print(int priority, @NonNull String tag1, @NonNull String tag2, @NonNull String msg, @Nullable Throwable tr) {
        if(FastAppLogConfig.isEnabled()){
            String parsedTag;
            // With tag1 "A" and tag2 "B", the tag becomes "A|B". With an empty or null tag2, it is
            // just "A".
            if (!TextUtils.isEmpty(tag2)) {
                parsedTag = tag1 + SEPARATOR + tag2;
            } else {
                parsedTag = tag1;
            }
            // The one-tag overload checks isEnabled again, so a direct call to it is gated in the
            // same way.
            print(priority, parsedTag, msg, tr);
        }
    }

    /**
     * 打印日志内容
     * @param priority log等级
     * @param tag log标签
     * @param msg 日志内容
     * @param tr 堆栈
     */
    @Override
    public void print(int priority, @NonNull String tag, @NonNull String msg, @Nullable Throwable tr) {
        if(FastAppLogConfig.isEnabled()){
            Log.println(priority, FastAppLogConfig.getTag(), buildLogMessage(priority, tag, msg, tr));
        }
    }

    @Override
    public void printF(int priority, @NonNull String tag1, @NonNull String tag2, @NonNull String msg, @Nullable Throwable tr) {
        String parsedTag;
        if (!TextUtils.isEmpty(tag2)) {
            parsedTag = tag1 + SEPARATOR + tag2;
        } else {
            parsedTag = tag1;
        }
        printF(priority, parsedTag, msg, tr);
    }

    @Override
    public void printF(int priority, @NonNull String tag, @NonNull String msg, @Nullable Throwable tr) {
        // The text is built once, so logcat and the log file receive identical content.
        String outInfo = buildLogMessage(priority, tag, msg, tr);
        Log.println(priority, FastAppLogConfig.getTag(), outInfo);
        FastAppLogFileAdapter.log(priority, FastAppLogConfig.getTag(), outInfo);
    }
}
