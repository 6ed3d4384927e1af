/*
 * Holds the recommendation switch state as one shared instance. getSwitchStatus and isShowSwitch
 * apply the same checks in order: a child-account block gives 0 or hidden, overseas service gives
 * the stored status and always shown, a user not logged in gives 0 or hidden, and only otherwise
 * are the in-memory fields used. Instance methods are synchronized on the instance, so setters and
 * readers do not interleave.
 */
package com.huawei.appgallery.foundation.recommend;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.account.control.ChildAccountProtect;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.fastapp.FlagStore;
import com.huawei.fastapp.HomeCountryUtils;

public class RecommendDataMgr {
    private static RecommendDataMgr instance;
    private boolean showSwitch;
    /**
     * Starts at -1, the SwitchStatus.DEFAULT value, and returns to it in clearSwitchCache.
     */
    private int switchStatus = -1;

    private void cacheSwitchStatus(int switchStatus) {
        FlagStore.getInstance().putInt(RecommendSwitchConstant.SWITCHKEY, switchStatus);
    }

    public static synchronized RecommendDataMgr getInstance() {
        RecommendDataMgr recommendDataMgr;
        synchronized (RecommendDataMgr.class) {
            if (instance == null) {
                instance = new RecommendDataMgr();
            }
            recommendDataMgr = instance;
        }
        return recommendDataMgr;
    }

    public synchronized void clearSwitchCache() {
        showSwitch = false;
        switchStatus = -1;
        FlagStore.getInstance().remove(RecommendSwitchConstant.SWITCHKEY);
    }

    public synchronized int getSwitchStatus() {
        if (InterfaceBusManager.callMethod(ChildAccountProtect.class).isChildBlock("recommendation")) {
            return 0;
        } else if (HomeCountryUtils.isOverseasService()) {
            // Reads the persisted value, not the field; with nothing stored, for example after
            // clearSwitchCache, it yields 1.
            return FlagStore.getInstance().getInt(RecommendSwitchConstant.SWITCHKEY, 1);
        } else if (!UserSession.getInstance().isLoginSuccessful()) {
            return 0;
        } else {
            // Can still be -1 here if setSwitchStatus was never called for a logged-in user.
            return switchStatus;
        }
    }

    public synchronized boolean isShowSwitch() {
        if (InterfaceBusManager.callMethod(ChildAccountProtect.class).isChildBlock("recommendation")) {
            return false;
        } else if (HomeCountryUtils.isOverseasService()) {
            return true;
        } else if (!UserSession.getInstance().isLoginSuccessful()) {
            return false;
        } else {
            return showSwitch;
        }
    }

    public synchronized void setShowSwitch(boolean showSwitch) {
        this.showSwitch = showSwitch;
    }

    public synchronized void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
        // Only overseas values are written to FlagStore, matching the only branch of
        // getSwitchStatus that reads it.
        if (HomeCountryUtils.isOverseasService()) {
            cacheSwitchStatus(switchStatus);
        }
    }
}
