package com.huawei.fastapp.inspector.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * LogPrinter Used to output log.It can rewrite the
 * log content when defining a LogPrinter, or print
 * the log in a customized way.
 *
  */
public interface LogPrinter {
    /**
     * An interface to output log.
     *
     * @param level
     *     the level of logging.
     * @param tag
     *     the string of tag.
     * @param msg
     *     the content of log.
     * @param err
     *     the error stack.
     */
    void print(int level, @NonNull String tag, @NonNull final String msg, @Nullable Throwable err);
}
