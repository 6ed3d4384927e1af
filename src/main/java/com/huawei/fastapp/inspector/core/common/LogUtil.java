/*
 * Gives the program one logging entry point with a fixed tag: each leveled call checks isLoggable,
 * then forwards tag, message and throwable to LogRedirector. Warnings and errors skip the level
 * check, while other levels defer to LogRedirector.isLoggable. The format-string overloads build
 * the message with String.format before delegating, and log routes JavaScript console messages by
 * level name to both CLog and ELog.
 */
package com.huawei.fastapp.inspector.core.common;

import androidx.annotation.Keep;

import com.facebook.stetho.inspector.console.CLog;
import com.huawei.fastapp.inspector.core.console.ELog;
import com.facebook.stetho.inspector.protocol.module.Console;
import com.huawei.fastapp.inspector.core.protocol.module.Log;

import java.util.HashMap;
import java.util.Locale;

/**
 * Facade to {@link LogRedirector}. Should be used by the entire program in order to allow
 * configuring logging from one point.
 *
 */
@Keep
public class LogUtil {
  /**
   * Every leveled call uses this tag both for the isLoggable check and for the forwarded message.
   */
  private static final String TAG = "fastapp";
  /**
   * Both maps are keyed by lowercase level names and lookups are case-sensitive, so "Warn" or an
   * unlisted name such as "fatal" yields null.
   */
  private static final HashMap<String, Console.MessageLevel> S_LEVEL_MAP = new HashMap<>(6);
  private static final HashMap<String, Log.MessageLevel> E_LEVEL_MAP = new HashMap<>(6);

  static {
    S_LEVEL_MAP.put("verbose", Console.MessageLevel.LOG);
    S_LEVEL_MAP.put("info", Console.MessageLevel.LOG);
    S_LEVEL_MAP.put("assert", Console.MessageLevel.LOG);
    S_LEVEL_MAP.put("log", Console.MessageLevel.LOG);
    S_LEVEL_MAP.put("debug", Console.MessageLevel.DEBUG);
    S_LEVEL_MAP.put("warning", Console.MessageLevel.WARNING);
    S_LEVEL_MAP.put("warn", Console.MessageLevel.WARNING);
    S_LEVEL_MAP.put("error", Console.MessageLevel.ERROR);

    // E_LEVEL_MAP sends "debug" to INFO along with verbose, info, assert and log, while
    // S_LEVEL_MAP keeps DEBUG separate.
    E_LEVEL_MAP.put("verbose", Log.MessageLevel.INFO);
    E_LEVEL_MAP.put("info", Log.MessageLevel.INFO);
    E_LEVEL_MAP.put("assert", Log.MessageLevel.INFO);
    E_LEVEL_MAP.put("log", Log.MessageLevel.INFO);
    E_LEVEL_MAP.put("debug", Log.MessageLevel.INFO);
    E_LEVEL_MAP.put("warning", Log.MessageLevel.WARNING);
    E_LEVEL_MAP.put("warn", Log.MessageLevel.WARNING);
    E_LEVEL_MAP.put("error", Log.MessageLevel.ERROR);
  }

  @SuppressWarnings("UnusedDeclaration")
  public static void d(String msg) {
    if (!isLoggable(android.util.Log.DEBUG)) {
      return;
    }
    LogRedirector.d(TAG, msg);
  }

  /**
   * format runs before the level check in d(String), so the arguments are formatted even when
   * debug output is suppressed.
   */
  public static void d(String fmtString, Object... args) {
    d(format(fmtString, args));
  }

  public static void d(Throwable t, String msg) {
    if (!isLoggable(android.util.Log.DEBUG)) {
      return;
    }
    // LogRedirector appends the throwable on a new line as its class name only, not as a stack
    // trace.
    LogRedirector.d(TAG, msg, t);
  }

  public static void d(Throwable t, String fmtString, Object... args) {
    d(t, format(fmtString, args));
  }

  @SuppressWarnings("UnusedDeclaration")
  public static void e(String msg) {
    if (!isLoggable(android.util.Log.ERROR)) {
      return;
    }
    LogRedirector.e(TAG, msg);
  }

  public static void e(String fmtString, Object... args) {
    e(format(fmtString, args));
  }

  @SuppressWarnings("UnusedDeclaration")
  public static void e(Throwable t, String msg) {
    if (!isLoggable(android.util.Log.ERROR)) {
      return;
    }
    LogRedirector.e(TAG, msg, t);
  }

  public static void e(Throwable t, String fmtString, Object... args) {
    e(t, format(fmtString, args));
  }

  /**
   * Locale.ROOT keeps output independent of the device locale, so "%.2f" with 1.5 always gives
   * "1.50", never "1,50".
   */
  private static String format(String fmtString, Object... args) {
    return String.format(Locale.ROOT, fmtString, args);
  }

  @SuppressWarnings("UnusedDeclaration")
  public static void i(String msg) {
    if (!isLoggable(android.util.Log.INFO)) {
      return;
    }
    LogRedirector.i(TAG, msg);
  }

  public static void i(String fmtString, Object... args) {
    i(format(fmtString, args));
  }

  @SuppressWarnings("UnusedDeclaration")
  public static void i(Throwable t, String msg) {
    if (!isLoggable(android.util.Log.INFO)) {
      return;
    }
    LogRedirector.i(TAG, msg, t);
  }

  public static void i(Throwable t, String fmtString, Object... args) {
    i(t, format(fmtString, args));
  }

  /**
   * Other priorities go to the Logger installed through LogRedirector.setLogger if one is set,
   * otherwise to android.util.Log.isLoggable under the "fastapp" tag, so DEBUG, INFO and VERBOSE
   * output can be turned off.
   */
  public static boolean isLoggable(int priority) {
    // Warnings and errors are always logged
    if (priority == android.util.Log.WARN || priority == android.util.Log.ERROR) {
      return true;
    }

    return LogRedirector.isLoggable(TAG, priority);
  }

  /**
   * Writes a javascript message to the console and log domains
   *
   * @param level log level
   * @param msg log content
   */
  public static void log(String level, String msg) {
    // A level missing from the maps passes null here as the message level; the same text goes to
    // both the console and log domains.
    CLog.writeToConsole(S_LEVEL_MAP.get(level), Console.MessageSource.JAVASCRIPT, msg);
    ELog.writeToConsole(E_LEVEL_MAP.get(level), Log.MessageSource.JAVASCRIPT, msg);
  }

  @SuppressWarnings("UnusedDeclaration")
  public static void v(String msg) {
    if (!isLoggable(android.util.Log.VERBOSE)) {
      return;
    }
    LogRedirector.v(TAG, msg);
  }

  public static void v(String fmtString, Object... args) {
    v(format(fmtString, args));
  }

  @SuppressWarnings("UnusedDeclaration")
  public static void v(Throwable t, String msg) {
    if (!isLoggable(android.util.Log.VERBOSE)) {
      return;
    }
    LogRedirector.v(TAG, msg, t);
  }

  public static void v(Throwable t, String fmtString, Object... args) {
    v(t, format(fmtString, args));
  }

  /**
   * Because isLoggable always accepts WARN, this guard never returns early and only mirrors the
   * other levels.
   */
  public static void w(String msg) {
    if (!isLoggable(android.util.Log.WARN)) {
      return;
    }
    LogRedirector.w(TAG, msg);
  }

  public static void w(String fmtString, Object... args) {
    w(format(fmtString, args));
  }

  public static void w(Throwable t, String msg) {
    if (!isLoggable(android.util.Log.WARN)) {
      return;
    }
    LogRedirector.w(TAG, msg, t);
  }

  /**
   * Formats first, then goes through w(Throwable, String), which appends the throwable's class
   * name.
   */
  public static void w(Throwable t, String fmtString, Object... args) {
    w(t, format(fmtString, args));
  }
}
