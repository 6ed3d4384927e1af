/*
 * Handles a tab being destroyed by clearing that tab's entry in the owning BaseListFragment's
 * cache provider. It then copies the data filter switch and spinner item saved in the bundle back
 * onto the tab info. The fragment is held weakly. If the fragment or its cache provider is gone,
 * only a warning with the tab position is logged.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import android.os.Bundle;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.listener.ITabPageListener;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.CardTabInfo;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class ResetPageCache implements ITabPageListener {
    private static final String TAG = "ResetPageCache";
    private WeakReference<BaseListFragment> listFragmentRef;

    public ResetPageCache(BaseListFragment listFragment) {
        listFragmentRef = new WeakReference<>(listFragment);
    }

    @Override
    public void onTabDestroyed(CardTabInfo cardTabInfo, Bundle bundle) {
        // Without tab info or a saved bundle there is nothing to reset, so this returns without
        // logging.
        if (listFragmentRef == null || cardTabInfo == null || bundle == null) {
            return;
        }

        BaseListFragment listFragment = listFragmentRef.get();
        if (listFragment == null || listFragment.cacheProvider == null) {
            AppLogger.warnLog(TAG, new StringBuilder(32).append("ResetPageCache, onTabDestroyed, listFragment = ")
                    .append(listFragment).append(", fragmentId = ").append(cardTabInfo.getPosition()).toString());
            return;
        }

        // The provider stored under this tab's position is replaced with null, keyed by the same
        // position that is logged.
        listFragment.cacheProvider.setProvider(cardTabInfo.getPosition(), null);

        Serializable dataFilterSwitch = bundle.getSerializable("data_filter_switch");
        Serializable spinnerItemObj = bundle.getSerializable("spinner_item");
        // The instanceof checks skip absent keys, which read as null, and values of other types,
        // so the tab keeps its current filter switch or spinner item in those cases.
        if (dataFilterSwitch instanceof BaseDetailResponse.DataFilterSwitch) {
            cardTabInfo.setFilterSwitch((BaseDetailResponse.DataFilterSwitch) dataFilterSwitch);
        }
        if (spinnerItemObj instanceof SpinnerItem) {
            cardTabInfo.setSpinnerItem((SpinnerItem) spinnerItemObj);
        }

        if (AppLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG, "ResetPageCache, onTabDestroyed, fragmentId = " + cardTabInfo.getPosition());
        }
    }
}
