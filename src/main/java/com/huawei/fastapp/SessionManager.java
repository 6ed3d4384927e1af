/*
 * Hands out one LogDelegator per name, all sharing a single queue of QueuedLogEvent messages.
 * create is synchronized and returns the existing session for a repeated name. New sessions
 * receive the initialized flag's value at creation, so sessions made before setInitialized keep
 * false.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class SessionManager implements SessionFactory {
    boolean initialized;
    final Map<String, LogDelegator> sessions;
    final LinkedBlockingQueue<QueuedLogEvent> messageQueue;

    public SessionManager() {
        initialized = false;
        sessions = new HashMap<>();
        messageQueue = new LinkedBlockingQueue<>();
    }

    @Override
    public synchronized MarkerLogger create(String name) {
        LogDelegator session = sessions.get(name);
        if (session == null) {
            session = new LogDelegator(name, messageQueue, initialized);
            sessions.put(name, session);
        }
        return session;
    }

    public void clearAll() {
        sessions.clear();
        messageQueue.clear();
    }

    public LinkedBlockingQueue<QueuedLogEvent> getMessageQueue() {
        return messageQueue;
    }

    public List<String> getSessionNames() {
        // Both getters return new lists, so changing them leaves the map untouched.
        return new ArrayList<>(sessions.keySet());
    }

    public List<LogDelegator> getSessions() {
        return new ArrayList<>(sessions.values());
    }

    public void setInitialized() {
        this.initialized = true;
    }

}
