/*
 * Builds one tab page per CardTabInfo by reusing a single request. getItem fills the request from
 * the tab, wraps it in a fresh HotWordFragmentProtocol chosen by initProtocol and asks Launcher
 * for the fragment registered as BaseHotSearch. A request of any other type produces no protocol,
 * and getItem then returns an empty Fragment.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.adapter.TabListPagerAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardframe.constant.TabStyle;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.fastapp.CardTabInfo;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

public class SearchTabListPagerAdapter extends TabListPagerAdapter {
    private static final String TAG = "SearchTabListPagerAdapter";
    private AppListFragmentProtocol protocol;
    private String fragmentName;
    private AppListFragmentRequest request;

    public SearchTabListPagerAdapter(Activity activity, FragmentManager fm, List<CardTabInfo> list, AppListFragmentRequest request) {
        super(activity, fm, list);
        this.request = request;
    }

    /**
     * get the instance of the Special protocol.
     * @param request the request.
     * @return  boolean
     */
    private boolean initProtocol(AppListFragmentRequest request) {
        // Sets protocol and fragmentName together and clears both on failure, so getItem never
        // uses values left over from an earlier tab.
        if (request instanceof HotWordFragmentProtocol.Request) {
            protocol = new HotWordFragmentProtocol();
            fragmentName = "BaseHotSearch";
            return true;
        }
        protocol = null;
        fragmentName = null;
        FastLogUtils.w(TAG, "the mRequest is not instanceof special.");
        return false;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment ft = null;
        if (!ListUtils.isEmpty(getTabItemList()) && request != null) {
            CardTabInfo item = (CardTabInfo) getTabItemList().get(position);
            if (item != null && initProtocol(request)) {
                // Title and icon URL carry the uri and the tab name written by
                // HotWordFragment.transTabInfo. The request is not created per tab, so each call
                // overwrites the values written by the previous one.
                request.setUri(item.getTitle());
                request.setTraceId(item.getDescription());
                request.setFragmentID(position);
                request.setTabStyle(TabStyle.SECONDARY_LIST_TAB);
                request.setSelected(false);
                request.setTitle(item.getIconUrl());
                protocol.setRequest(request);
                Offer offer = new Offer(fragmentName, protocol);
                ft = (Fragment) Launcher.getLauncher().makeFragment(offer);
            } else{
                FastLogUtils.e(TAG, item == null ? "tabItem == null." : " couldn't init special page.");
            }
        } else {
            FastLogUtils.e(TAG, "getItem, tabItemList: " +
                    (getTabItemList() == null ? "null" :getTabItemList().size()));
        }
        // A plain Fragment is returned whenever the list, request, tab or protocol is missing, so
        // the pager is never given null.
        if (ft == null) {
            ft = new Fragment();
            FastLogUtils.e(TAG, "getItem, ft == null, position: " + position);
        }
        return ft;
    }

}
