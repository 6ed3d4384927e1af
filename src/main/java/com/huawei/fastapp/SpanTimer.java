package com.huawei.fastapp;

import android.os.SystemClock;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Times named spans (tag + name) of the start and of the app center screen. begin marks the start of a
 * span, end closes it and records its length; flush logs the closed spans and forgets them.
 */
public class SpanTimer {
    private static final String TAG = "SpanTimer";

    private final Map<String, Long> started = new HashMap<>();

    private final List<String> finished = new ArrayList<>();

    public synchronized void begin(String tag, String name) {
        started.put(tag + "#" + name, SystemClock.elapsedRealtime());
    }

    public synchronized void end(String tag, String name) {
        Long begin = started.remove(tag + "#" + name);
        if (begin == null) {
            FastLogUtils.w(TAG, "end without begin: " + tag + "#" + name);
            return;
        }
        finished.add(tag + "#" + name + " " + (SystemClock.elapsedRealtime() - begin) + "ms");
    }

    public synchronized void flush() {
        for (String span : finished) {
            FastLogUtils.i(TAG, span);
        }
        finished.clear();
    }
}
