// Stand-in for the JS bridge's appear/disappear tracker (com.taobao.weex.ui.component.AppearanceHelper):
// which appearance events a component watches and whether its view was last seen on screen.
package com.taobao.weex.ui.component;

import android.graphics.Rect;
import android.view.View;

public class AppearanceHelper {
    public static final int APPEAR = 0;
    public static final int DISAPPEAR = 1;
    public static final int RESULT_APPEAR = 1;
    public static final int RESULT_DISAPPEAR = -1;
    public static final int RESULT_NO_CHANGE = 0;

    private static boolean sGlobalWatch = true;

    private final WXComponent mAwareChild;
    private final boolean[] mWatchFlags = {false, false};
    private boolean mAppearStatus = false;
    private int mCellPositionInScrollable;
    private final Rect mVisibleRect = new Rect();

    public AppearanceHelper(WXComponent awareChild) {
        this(awareChild, 0);
    }

    public AppearanceHelper(WXComponent awareChild, int cellPositionInScrollable) {
        mAwareChild = awareChild;
        mCellPositionInScrollable = cellPositionInScrollable;
    }

    public static void setsGlobalWatch(boolean watch) {
        sGlobalWatch = watch;
    }

    public static boolean isGlobalWatch() {
        return sGlobalWatch;
    }

    public void setCellPosition(int pos) {
        mCellPositionInScrollable = pos;
    }

    public int getCellPositionINScollable() {
        return mCellPositionInScrollable;
    }

    public void setWatchEvent(int event, boolean enable) {
        if (event >= 0 && event < mWatchFlags.length) {
            mWatchFlags[event] = enable;
        }
    }

    public boolean isWatch() {
        return sGlobalWatch && (mWatchFlags[APPEAR] || mWatchFlags[DISAPPEAR]);
    }

    /**
     * Whether the event for a change result (RESULT_APPEAR or RESULT_DISAPPEAR) is watched.
     */
    public boolean isWatch(int changeResult) {
        if (!sGlobalWatch) {
            return false;
        }
        if (changeResult == RESULT_APPEAR) {
            return mWatchFlags[APPEAR];
        }
        if (changeResult == RESULT_DISAPPEAR) {
            return mWatchFlags[DISAPPEAR];
        }
        return false;
    }

    public WXComponent getAwareChild() {
        return mAwareChild;
    }

    /**
     * Records the new status and returns RESULT_APPEAR, RESULT_DISAPPEAR or RESULT_NO_CHANGE.
     */
    public int setAppearStatus(boolean newStatus) {
        if (mAppearStatus != newStatus) {
            mAppearStatus = newStatus;
            return newStatus ? RESULT_APPEAR : RESULT_DISAPPEAR;
        }
        return RESULT_NO_CHANGE;
    }

    public boolean isAppear() {
        return mAppearStatus;
    }

    public boolean isViewVisible() {
        View view = mAwareChild == null ? null : mAwareChild.getHostView();
        return view != null && view.isShown() && view.getLocalVisibleRect(mVisibleRect);
    }
}
