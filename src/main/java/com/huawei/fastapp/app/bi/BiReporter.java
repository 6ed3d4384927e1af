package com.huawei.fastapp.app.bi;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * Reports of the app center's own features that have no report of their own elsewhere: one named
 * event each, sent through HiAnalyticsHelper (which honours the user-experience switch).
 */
public final class BiReporter {
    private static final BiReporter INSTANCE = new BiReporter();

    private BiReporter() {
    }

    public static BiReporter getInstance() {
        return INSTANCE;
    }

    /**
     * The outcome of a shortcut request: whether a script asked for it, and whether it was
     * created ("true") or refused ("false").
     */
    public void reportShortcutResult(Context context, boolean fromApi, String created) {
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("fromApi", String.valueOf(fromApi));
        values.put("created", created);
        HiAnalyticsHelper.reportEvent(context, "shortcutResult", values);
    }
}
