/*
 * Runs three diagnostic sessions and reports one combined text after all of them have finished.
 * start saves the listener, rebuilds the task list from DiagnoseLoggerFactory and starts each
 * session with this object as its completion listener. Each onComplete checks every task again,
 * and only when none is unfinished does it pass the joined id:status lines to the listener's
 * onError.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

public class ResultAggregator implements SearchSession.CompletionListener {
    public final static String TAG = "LoggerMaker";

    private static final String RESULT_SEPARATOR = "\n==============\n";
    private List<SearchSession> tasks = new ArrayList<>();
    private SearchSession.ErrorListener callback;

    public static ResultAggregator create() {
        return new ResultAggregator();
    }

    /**
     * Example: sessions a with status x and b with status y give "a:x", the separator, then "b:y".
     * The separator goes only between entries, and null or empty input gives an empty string.
     */
    private String joinResults(List<SearchSession> sessions) {
        StringBuilder content = new StringBuilder(256);
        if (sessions == null || sessions.size() == 0) {
            return content.toString();
        }
        int cur = 0;
        int total = sessions.size();
        for (SearchSession session: sessions) {
            cur++;
            content.append(session.getSessionId());
            content.append(":");
            content.append(session.getStatus());
            if (cur < total) {
                content.append(RESULT_SEPARATOR);
            }
        }

        return content.toString();
    }

    @Override
    public void onComplete(SearchSession session) {
        AppLogger.traceLog(TAG, session.getSessionId() + " finish result : " + session.isFinished());
        // Report only once every task has finished
        for (SearchSession task: tasks) {
            if (!task.isFinished()) {
                return;
            }
        }

        if (callback != null) {
            String result = joinResults(tasks);
            callback.onError(result);
        }
    }

    public void start(SearchSession.ErrorListener callback, String testAppPkgName) {
        this.callback = callback;

        SearchSession pingLogger = DiagnoseLoggerFactory.createInstance(PingDiagnoser.class);
        SearchSession pingMonitor = DiagnoseLoggerFactory.createInstance(PingDiagnoseLogger.class);
        SearchSession jsppLogger = DiagnoseLoggerFactory.createInstance(JspDiagnoseLogger.class);

        // Clearing first means a repeated start reports only the newest sessions, and because all
        // three are added before any of them starts, an early completion still checks the full
        // list.
        tasks.clear();
        tasks.add(pingLogger);
        tasks.add(pingMonitor);
        tasks.add(jsppLogger);

        for (SearchSession session: tasks) {
            session.start(testAppPkgName, this);
        }
    }
}
