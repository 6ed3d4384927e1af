package com.huawei.fastapp;

/**
 * App 状态管理
 *
 */
public class AppStateManager {
    private static AppStateManager instance = null;

    private Token state = null;

    /**
     * Get
     *
     * @return state
     */
    public synchronized static AppStateManager getInstance() {
        // Lazy creation under the class lock, so concurrent first calls share one instance.
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    /**
     * Get state
     *
     * @return state
     */
    public Token getState() {
        return this.state;
    }

    /**
     * Release
     */
    public void release() {
        AppStateCleaner.clear();
    }

    /**
     * Set state
     *
     * @param state state
     */
    public void setState(Token state) {
        this.state = state;
    }

    /**
     * 状态
     */
    public static final class Token {
        private long value;

        /**
         * Activate
         *
         * @return state
         */
        public AppStateManager activate() {
            // This token becomes the shared manager's current state, replacing any previous one.
            // The manager is returned for chaining.
            AppStateManager stateMgr = AppStateManager.getInstance();
            stateMgr.setState(this);
            return stateMgr;
        }

        /**
         * Get value
         *
         * @return value
         */
        public long getValue() {
            return this.value;
        }

        /**
         * Set value
         *
         * @param keepalive keepalive
         * @return token
         */
        public Token setValue(long keepalive) {
            // Returns this so the value can be set and activate called in one chain.
            this.value = keepalive;
            return this;
        }
    }
}
