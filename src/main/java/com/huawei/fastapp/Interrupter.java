package com.huawei.fastapp;

/**
 * A check that may interrupt an activity before it shows (root check, permission check). The
 * activity asks needInterruption, sets a listener and starts doInterruption; the listener gets
 * the outcome.
 */
public interface Interrupter {
    /**
     * Gets the outcome of doInterruption.
     */
    interface Listener {
        /**
         * @param intercept true to go on with the activity, false to finish it
         */
        void onResult(boolean intercept);
    }

    void doInterruption();

    boolean needInterruption();

    void setListener(Listener listener);

}
