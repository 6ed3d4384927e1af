package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean.CommonReqInfo;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appgallery.foundation.ui.framework.uikit.TabRegistry;
import com.huawei.fastapp.AppLogger;

/**
 * Builds the fragment of a secondary tab that has no uri registered for its position: the page is
 * looked up by the tab's own uri in TabRegistry (falling back to its default fragment uri).
 */
public final class ExternalFragmentFactory {
    private static final String TAG = "ExternalFragmentFactory";

    private ExternalFragmentFactory() {
    }

    /**
     * @param reqInfo request info of the tab; its uri selects the page
     * @return the fragment, or null if no page is registered for the tab
     */
    public static Fragment createFragment(CommonReqInfo reqInfo) {
        if (reqInfo == null) {
            AppLogger.warnLog(TAG, "createFragment, reqInfo == null");
            return null;
        }
        Offer offer = TabRegistry.getTabFragmentOffer(reqInfo.getUri(), reqInfo);
        if (offer == null) {
            AppLogger.warnLog(TAG, "createFragment, offer == null, uri: " + reqInfo.getUri());
            return null;
        }
        return Launcher.getLauncher().makeFragment(offer);
    }
}
