package com.huawei.fastapp;

import android.util.Log;

import com.huawei.jslite.JsEngine;
import com.koushikdutta.quack.JavaScriptObject;

/**
 * JsConsole class.
 */
public class JsConsole {
    /**
     * One shared instance; register() exposes it to scripts under the global name "console".
     */
    private static final JsConsole INSTANCE = new JsConsole();
    private static final String TAG = "Console";
    static final String NAME = "console";

    private JsConsole() {}

    static JsConsole getInstance() {
        return INSTANCE;
    }

    /**
     * Joins the arguments with single spaces; for example, ("a", 1, null) gives "a 1 null". Null
     * or no arguments give "".
     */
    static String join(Object... args) {
        StringBuilder builder = new StringBuilder();
        if (args != null && args.length > 0) {
            builder.append(stringify2(args[0]));
            for (int i = 1; i < args.length; i++) {
                builder.append(" ").append(stringify2(args[i]));
            }
        }
        return builder.toString();
    }

    static String stringify2(Object obj) {
        // Script objects are converted with their own stringify(); everything else goes through
        // String.valueOf.
        if (obj instanceof JavaScriptObject) {
            return ((JavaScriptObject) obj).stringify();
        } else {
            return String.valueOf(obj);
        }
    }

    /**
     * register Js Console.
     *
     * @param engine engine.
     */
    void register(JsEngine engine) {
        engine.setGlobalObject(NAME, this);
    }

    /**
     * JS debug api.
     *
     * @param args args
     */
    public void debug(Object... args) {
        LogDispatcher.log(Log.DEBUG, TAG, join(args));
    }

    /**
     * JS error api.
     *
     * @param args args
     */
    public void error(Object... args) {
        LogDispatcher.log(Log.ERROR, TAG, join(args));
    }

    /**
     * JS info api.
     *
     * @param args args
     */
    public void info(Object... args) {
        LogDispatcher.log(Log.INFO, TAG, join(args));
    }

    /**
     * JS log api.
     *
     * @param args args
     */
    public void log(Object... args) {
        // console.log is logged at VERBOSE, below debug.
        LogDispatcher.log(Log.VERBOSE, TAG, join(args));
    }

    /**
     * JS warn api.
     *
     * @param args args
     */
    public void warn(Object... args) {
        LogDispatcher.log(Log.WARN, TAG, join(args));
    }

}
