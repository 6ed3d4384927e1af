package com.huawei.fastapp.app.ui.refresh;

/**
 * Holder for single-method callback types. Each declares exactly one method, so each can be
 * implemented as a lambda.
 */
public interface RefreshListeners {

    /**
     * refresh listener
     */
    interface OnRefreshListener {
        /**
         * refresh
         */
        void onRefresh();
    }

    /**
     * finish listener
     */
    interface OnFinishListener {
        void onFinish();
    }

    /**
     * drag listener
     */
    interface OnDragListener {
        void onDrag();
    }

    /**
     * refresh cancel listener
     */
    interface OnCancelListener {
        void onCancel();
    }

    /**
     * refresh to release listener
     */
    interface OnReleaseListener {
        void onRelease();
    }

    /**
     * progress listener
     */
    interface OnProgressListener {
        /**
         * progress
         * @param progress progress
         */
        void onProgress(int progress);
    }
}
