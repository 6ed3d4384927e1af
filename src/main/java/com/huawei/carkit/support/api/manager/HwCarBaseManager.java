/*
 * Base for car managers: init and release pick the automotive or V1 connection path from the
 * current session state, and subclasses supply both paths. It also forwards error and timing
 * statistics, with the application context, to a statistics helper.
 */
package com.huawei.carkit.support.api.manager;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.huawei.carkit.baselibrary.context.AppContext;
import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.support.api.state.CarSessionState;
import com.huawei.carkit.support.api.common.StatisticsHelper;
import com.huawei.carkit.support.api.listener.HwCarInitListener;

public abstract class HwCarBaseManager {
    @RequiresApi(api = Build.VERSION_CODES.P)
    protected abstract void connectAutomotive(String manager, HwCarInitListener listener, String type);

    protected abstract void connectV1(String manager, HwCarInitListener listener, String type);

    protected abstract void releaseV1();

    protected abstract void releaseAutomotive();

    /* 初始化连接回调 */
    public void init(String manager, HwCarInitListener listener, String type) {
        // Automotive is checked first, so it wins if both session checks hold.
        if (CarSessionState.isAutomotive()) {
            Logger2.info("start init automotive service " + manager);
            connectAutomotive(manager, listener, type);
        } else if (CarSessionState.isV1()) {
            Logger2.info("start init v1 service " + manager);
            connectV1(manager, listener, type);
        } else {
            // With neither session kind, nothing connects and the listener is never called back.
            Logger2.error("unknown,init car error");
        }
    }

    /* 释放连接 */
    public void release() {
        // With neither session kind, release does nothing.
        if (CarSessionState.isAutomotive()) {
            releaseAutomotive();
        } else if (CarSessionState.isV1()) {
            releaseV1();
        }
    }

    public void statisticError(String apiName, String errorMessage) {
        StatisticsHelper.reportError(AppContext.getInstance().getContext(), apiName, errorMessage);
    }

    public void statisticError(String apiName, Exception exception) {
        StatisticsHelper.reportError(AppContext.getInstance().getContext(), apiName, exception);
    }

    public void statisticData(String apiName, long beginTime) {
        StatisticsHelper.reportData(AppContext.getInstance().getContext(), apiName, beginTime);
    }

    /**
     * 获取当前时间戳
     *
     * @return 时间戳
     */
    public long getCurrentTime() {
        // Wall-clock milliseconds, so the value can jump if the system clock is changed.
        return System.currentTimeMillis();
    }
}
