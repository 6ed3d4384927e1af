/*
 * Logging wrapper over android.util.Log that writes every message under one fixed tag with the
 * caller's tag as a prefix, and filters each level by a static flag set when the class loads.
 * Messages pass through encodeLog, which escapes some characters and cuts JSON exception text, and
 * the error overloads also decide how much of a throwable to print. With the flags as set, only
 * warning and error output is written.
 */
package com.huawei.hiai.nlu.sdk;

import android.util.Log;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

public abstract class LogUtil {

    public static final String TAG = "NLUSDK";

    private static final int MAX_LENGTH = 2000;

    /**
     * Level flags; init assigns the same values as these declarations when the class loads.
     */
    private static boolean logi = false;

    private static boolean logd = false;

    private static boolean logv = false;

    private static boolean logw = true;

    private static boolean loge = true;

    static {
        init();
    }

    /**
     * Debug messages go through printLongLog, so long text is split across several entries.
     */
    public static void d(String tag, String message) {
        if (logd) {
            printLongLog(LogUtil.TAG, tag + ": " + message);
        }
    }

    public static void d(String tag, String message, Throwable e) {
        if (logd) {
            Log.d(LogUtil.TAG, encodeLog(tag + ": " + message), e);
        }
    }

    public static void d(String tag, Throwable e) {
        if (logd) {
            Log.d(LogUtil.TAG, encodeLog(tag + ": "), e);
        }
    }

    public static void e(String tag, String message) {
        if (loge) {
            Log.e(LogUtil.TAG, encodeLog(tag + ": " + message));
        }
    }

    public static void e(String tag, String message, Throwable e) {
        if (loge) {
            String content = tag + ": " + message;
            // A JSONException subclass gets only a marker and no stack trace. Exceptions matched
            // by isSensitiveException get their class appended, also without a trace. Other
            // throwables print the full trace, and a null throwable appends the text null.
            if ((e != null) && (JSONException.class.isAssignableFrom(e.getClass()))) {
                Log.e(LogUtil.TAG, encodeLog(content) + " from JSONException!");
            } else if ((e != null) && (isSensitiveException(e))) {
                Log.e(LogUtil.TAG, encodeLog(content) + e.getClass());
            } else if (e != null) {
                Log.e(LogUtil.TAG, encodeLog(content), e);
            } else {
                Log.e(LogUtil.TAG, encodeLog(content) + "null");
            }
        }
    }

    /**
     * Same throwable handling as the three-argument form, without a message.
     */
    public static void e(String tag, Throwable e) {
        if (loge) {
            String content = tag + ": ";
            if ((e != null) && (JSONException.class.isAssignableFrom(e.getClass()))) {
                Log.e(LogUtil.TAG, encodeLog(content) + " from JSONException!");
            } else if ((e != null) && (isSensitiveException(e))) {
                Log.e(LogUtil.TAG, encodeLog(content) + e.getClass());
            } else if (e != null) {
                Log.e(LogUtil.TAG, encodeLog(content), e);
            } else {
                Log.e(LogUtil.TAG, encodeLog(content) + "null");
            }
        }
    }

    /**
     * The percent sign is escaped first so that the percent signs added by the later replacements
     * are not escaped again, so 50%$ becomes 50%25%24. Carriage returns and newlines are encoded
     * so that one call stays one log line.
     */
    private static String encodeLog(String logContent) {
        if (logContent.indexOf('%') >= 0) {
            logContent = logContent.replace("%", "%25");
        }
        if (logContent.indexOf('$') >= 0) {
            logContent = logContent.replace("$", "%24");
        }
        if (logContent.indexOf('\r') >= 0) {
            logContent = logContent.replace("\r", "%0D");
        }
        if (logContent.indexOf('\n') >= 0) {
            logContent = logContent.replace("\n", "%0A");
        }
        // Everything from the first org.json.JSONException onward is dropped and replaced by a
        // marker.
        int idx = logContent.indexOf("org.json.JSONException");
        if (idx != -1) {
            logContent = logContent.substring(0, idx) + " from JSONException!";
        }
        return logContent;
    }

    public static void i(String tag, String message) {
        if (logi) {
            Log.i(LogUtil.TAG, encodeLog(tag + ": " + message));
        }
    }

    public static void i(String tag, String message, Throwable e) {
        if (logi) {
            Log.i(LogUtil.TAG, encodeLog(tag + ": " + message), e);
        }
    }

    public static void i(String tag, Throwable e) {
        if (logi) {
            Log.i(LogUtil.TAG, encodeLog(tag + ": "), e);
        }
    }

    private static void init() {
        logi = false;
        logd = false;
        logv = false;
        logw = true;
        loge = true;
    }

    /**
     * Reports the debug flag, which init leaves false.
     */
    public static boolean isDebugable() {
        return logd;
    }

    /**
     * The class checks use isAssignableFrom, so subclasses match. The NotOwnerException check is
     * the exception: it compares the exact class name string, so it needs no compile-time
     * reference to that class.
     */
    private static boolean isSensitiveException(Throwable e) {
        boolean sourceException;
        sourceException = (((FileNotFoundException.class.isAssignableFrom(e.getClass())) || (JarException.class.isAssignableFrom(e.getClass()))) || (MissingResourceException.class.isAssignableFrom(e.getClass()))) || ("java.security.acl.NotOwnerException".equals(e.getClass().getName()));
        sourceException = sourceException || ((ConcurrentModificationException.class.isAssignableFrom(e.getClass())) || (BindException.class.isAssignableFrom(e.getClass())) || (OutOfMemoryError.class.isAssignableFrom(e.getClass())));
        sourceException = sourceException || (StackOverflowError.class.isAssignableFrom(e.getClass()));
        return sourceException;
    }

    /**
     * Splits the text into chunks of MAX_LENGTH characters before encoding, so 4500 characters log
     * as 2000, 2000 and 500. Escaping can make an encoded chunk longer than the limit, and an
     * empty string logs nothing.
     */
    private static void printLongLog(String tag, String sb) {
        for (int i = 0; i < sb.length(); i += MAX_LENGTH) {
            if (sb.length() <= MAX_LENGTH + i) {
                Log.d(tag, encodeLog(sb.substring(i)));
            } else {
                Log.d(tag, encodeLog(sb.substring(i, i + MAX_LENGTH)));
            }
        }
    }

    public static void v(String tag, String message) {
        if (logv) {
            Log.v(LogUtil.TAG, encodeLog(tag + ": " + message));
        }
    }

    public static void w(String tag, String message) {
        if (logw) {
            Log.w(LogUtil.TAG, encodeLog(tag + ": " + message));
        }
    }

    public static void w(String tag, String message, Throwable e) {
        if (logw) {
            Log.w(LogUtil.TAG, encodeLog(tag + ": " + message), e);
        }
    }

    public static void w(String tag, Throwable e) {
        if (logw) {
            Log.w(LogUtil.TAG, encodeLog(tag + ": "), e);
        }
    }
}
