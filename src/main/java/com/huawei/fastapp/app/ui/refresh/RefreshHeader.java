package com.huawei.fastapp.app.ui.refresh;

/**
 * head component interface
 */
public interface RefreshHeader {

    /**
     * BaseRefreshHeader implements every callback except onMove as a no-op, so subclasses override
     * only the ones they need.
     */
    void onStart();

    void onRefreshing();

    /**
     * called when finger scroll
     * @param scrollDistance scroll distance
     * @param distance refresh progress
     */
    void onMove(float scrollDistance, float distance);

    void onRelease();

    void onFinish();

    /**
     * refresh distance
     */
    int getRefreshDistance();

    void reset();
}
