/*
 * Static logging facade with two independent registries held in CopyOnWriteArrayLists, so printers
 * and listeners can be added or removed while a broadcast is iterating. Every debug, info, warn
 * and error overload funnels into printToPrinters, which hands the message to each registered
 * LogPrinter under the fixed "QuickCard" tag. The LogListener list is fed only through
 * logToLoggers, which callers invoke directly; none of the level methods reach it. The volatile
 * has* flags let both broadcasts skip iteration until something has ever been registered.
 */
package com.huawei.fastapp;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

public class DebugLog {
    /**
     * Used both as the default tag for overloads without one and as the tag every printer
     * receives; a caller's own tag goes into the message text instead.
     */
    private static final String TAG = "QuickCard";

    /**
     * 打印器列表
     */
    private static final CopyOnWriteArrayList<LogPrinter> PRINTERS = new CopyOnWriteArrayList<>();

    /**
     * 日志处理器列表
     */
    private static final CopyOnWriteArrayList<LogListener> LOGGERS = new CopyOnWriteArrayList<>();

    /**
     * 添加过打印器后为true
     */
    private static volatile boolean hasPrinters = false;

    /**
     * 添加过日志处理器后为true
     */
    private static volatile boolean hasLoggers = false;

    //////////////////////////////////////////////////////////////////////////
    // 应用接口
    //////////////////////////////////////////////////////////////////////////

    public static void debug(String msg) {
        // One-argument overloads delegate through the two-argument form with a null throwable, so
        // all levels end in printToPrinters with a Log priority constant.
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable t) {
        // Every level method ends here, so a message is discarded whenever no printer is
        // registered.
        printToPrinters(Log.DEBUG, tag, msg, t);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        info(tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable t) {
        printToPrinters(Log.INFO, tag, msg, t);
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void warn(String msg, Throwable t) {
        warn(TAG, msg, t);
    }

    public static void warn(String tag, String msg, Throwable t) {
        printToPrinters(Log.WARN, tag, msg, t);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String msg, Throwable t) {
        error(TAG, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        printToPrinters(Log.ERROR, tag, msg, t);
    }

    //////////////////////////////////////////////////////////////////////////
    // 打印器管理
    //////////////////////////////////////////////////////////////////////////

    /**
     * 工具方法，将对象添加到集合中，对象为空时忽略
     *
     * @param collection 集合
     * @param p          对象
     */
    private static <T> void addIfNotNull(@NonNull CopyOnWriteArrayList<T> collection, T p) {
        // Null is silently skipped, yet addPrinter and addLogger still set their flag afterwards.
        if (p != null) {
            collection.add(p);
        }
    }

    /**
     * 添加日志打印器
     *
     * @param printer 打印器
     */
    public static void addPrinter(@NonNull LogPrinter printer) {
        addIfNotNull(PRINTERS, printer);
        // Set after the add and never reset, so after removal or clearPrinters the broadcast still
        // runs but iterates an empty list.
        hasPrinters = true;
    }

    /**
     * 工具方法，将对象从集合中移除
     *
     * @param collection 集合
     * @param p          对象
     */
    private static <T> void removeIfPresent(@NonNull CopyOnWriteArrayList<T> collection, @NonNull T p) {
        // Removing an object that was never added leaves the list unchanged.
        collection.remove(p);
    }

    /**
     * 移除打印器
     *
     * @param printer 打印器
     */
    public static void removePrinter(LogPrinter printer) {
        removeIfPresent(PRINTERS, printer);
    }

    /**
     * 清空打印器
     */
    public static void clearPrinters() {
        PRINTERS.clear();
    }

    /**
     * 工具方法，将日志信息广播给所有打印器
     *
     * @param level 日志等级
     * @param tag   日志的TAG
     * @param msg   日志信息
     * @param t     异常
     */
    public static void printToPrinters(int level, String tag, String msg, Throwable t) {
        // Reading the volatile flag first avoids touching the list before any printer was ever
        // added.
        if (hasPrinters) {
            for (LogPrinter printer : PRINTERS) {
                if (printer != null) {
                    // The caller's tag is folded into the message; for example debug("Net", "ok")
                    // reaches each printer as print(Log.DEBUG, "QuickCard", "[Net] ok", null).
                    printer.print(level, TAG, "[" + tag + "] " + msg, t);
                }
            }
        }
    }

    /**
     * 返回打印器的数量
     */
    public static int getPrinterCount() {
        return PRINTERS.size();
    }

    //////////////////////////////////////////////////////////////////////////
    // 日志处理器管理
    //////////////////////////////////////////////////////////////////////////

    /**
     * 添加日志处理器
     *
     * @param logger 日志处理器
     */
    public static void addLogger(LogListener logger) {
        addIfNotNull(LOGGERS, logger);
        // Like hasPrinters, this flag stays true once set, even after clearLoggers.
        hasLoggers = true;
    }

    /**
     * 移除日志处理器
     *
     * @param logger 日志处理器
     */
    public static void removeLogger(@NonNull LogListener logger) {
        removeIfPresent(LOGGERS, logger);
    }

    /**
     * 清除日志处理器
     */
    public static void clearLoggers() {
        LOGGERS.clear();
    }

    /**
     * 工具方法，将日志信息发给日志处理器
     *
     * @param level 日志等级
     * @param tag   日志的TAG
     * @param msg   日志内容
     */
    public static void logToLoggers(int level, @NonNull String tag, String msg) {
        // Unlike printers, listeners receive the caller's tag unchanged and no throwable.
        if (hasLoggers) {
            for (LogListener logger : LOGGERS) {
                if (logger != null) {
                    logger.log(level, tag, msg);
                }
            }
        }
    }

    /**
     * 返回日志处理器的数量
     */
    public static int getLoggerCount() {
        return LOGGERS.size();
    }
}
