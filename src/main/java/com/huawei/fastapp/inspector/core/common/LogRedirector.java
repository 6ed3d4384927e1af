package com.huawei.fastapp.inspector.core.common;

import android.util.Log;

import com.facebook.stetho.common.Util;

/**
 * Routes log calls to an optional custom Logger.
 */
public class LogRedirector {
  /**
   * May be set only once. Volatile so other threads see the instance after setLogger.
   */
  private static volatile Logger sLogger;

  /**
   * d caller
   *
   * @param tag String
   * @param msg String
   */
  public static void d(String tag, String msg) {
    log(Log.DEBUG, tag, msg);
  }

  /**
   * d caller
   *
   * @param tag String
   * @param msg String
   * @param tr Throwable
   */
  public static void d(String tag, String msg, Throwable tr) {
    d(tag, msg + System.lineSeparator() + formatThrowable(tr));
  }

  /**
   * e caller
   *
   * @param tag String
   * @param msg String
   */
  public static void e(String tag, String msg) {
    log(Log.ERROR, tag, msg);
  }

  /**
   * e caller
   *
   * @param tag String
   * @param msg String
   * @param tr Throwable
   */
  public static void e(String tag, String msg, Throwable tr) {
    e(tag, msg + System.lineSeparator() + formatThrowable(tr));
  }

  /**
   * Gives only the class name, without message or stack trace. A null throwable gives an empty
   * string, so the message still ends with a line separator.
   */
  private static String formatThrowable(Throwable throwable) {
    return (throwable != null ? throwable.getClass().getName() : "");
  }

  /**
   * i caller
   *
   * @param tag String
   * @param msg String
   */
  public static void i(String tag, String msg) {
    log(Log.INFO, tag, msg);
  }

  /**
   * i caller
   *
   * @param tag String
   * @param msg String
   * @param tr Throwable
   */
  public static void i(String tag, String msg, Throwable tr) {
    i(tag, msg + System.lineSeparator() + formatThrowable(tr));
  }

  /**
   * isLoggable caller
   *
   * @param tag String
   * @param level int
   * @return flag
   */
  public static boolean isLoggable(String tag, int level) {
    // Read once into a local so the null check and the call use the same instance.
    Logger logger = sLogger;
    if (logger != null) {
      return logger.isLoggable(tag, level);
    }
    return Log.isLoggable(tag, level);
  }

  private static void log(int level, String tag, String msg) {}

  /**
   * set logger
   *
   * @param logger Logger
   */
  public static void setLogger(Logger logger) {
    // The logger must be non-null and may only be set once; a second call fails.
    Util.throwIfNull(logger);
    Util.throwIfNotNull(sLogger);
    sLogger = logger;
  }

  /**
   * v caller
   *
   * @param tag String
   * @param msg String
   */
  public static void v(String tag, String msg) {
    log(Log.VERBOSE, tag, msg);
  }

  /**
   * v caller
   *
   * @param tag String
   * @param msg String
   * @param tr Throwable
   */
  public static void v(String tag, String msg, Throwable tr) {
    v(tag, msg + System.lineSeparator() + formatThrowable(tr));
  }

  /**
   * w caller
   *
   * @param tag String
   * @param msg String
   */
  public static void w(String tag, String msg) {
    log(Log.WARN, tag, msg);
  }

  /**
   * w caller
   *
   * @param tag String
   * @param msg String
   * @param tr Throwable
   */
  public static void w(String tag, String msg, Throwable tr) {
    w(tag, msg + System.lineSeparator() + formatThrowable(tr));
  }

  /**
   * logger interface
   *
   */
  public interface Logger {
    /**
     * log caller
     *
     * @param priority int
     * @param tag String
     * @param msg String
     */
    void log(int priority, String tag, String msg);

    /**
     * isLoggable caller
     *
     * @param tag String
     * @param level int
     * @return flag
     */
    boolean isLoggable(String tag, int level);
  }
}
