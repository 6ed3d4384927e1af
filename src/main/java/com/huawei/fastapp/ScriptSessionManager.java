package com.huawei.fastapp;

/**
 * 会话管理
 *
 */
public interface ScriptSessionManager {
    /**
     * Open new session, return scriptSession
     *
     * @return A script session
     */
    ScriptSession openSession(String scriptText);
    /**
     * Get default session
     *
     * @return A default session
     */
    ViewActionListener getDefaultSession();
    /**
     * Release sessions held by this manager
     */
    void release();
}
