/*
 * Pager adapter for the secondary search tabs. For each position, getItem takes that tab's info,
 * writes it into the one request given to the constructor, wraps it in a new protocol, and asks
 * the Launcher to build the fragment under an alias. prepareRequest sets the protocol and alias
 * fields that getItem then reads, so it must run first on each call. The request object is shared
 * by all calls and its fields are overwritten each time. When anything fails, getItem returns a
 * blank Fragment, so it never returns null.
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
import com.huawei.fastapp.utils.FastAppLog;

import app.memory.util.ListUtils;

import java.util.List;

/**
 * Return an instance of the fragment to be displayed in the second-level navigation
 */
public class SearchTabAdapter extends TabListPagerAdapter {

    private static final String TAG = "SearchTabListPagerAdapter";

    /**
     * One request for every tab, set once in the constructor and changed on each getItem call.
     */
    private AppListFragmentRequest request;

    /**
     * Set by prepareRequest on every getItem call, so each fragment is built with a new protocol.
     */
    private AppListFragmentProtocol protocol;

    private String fragmentAlias;

    public SearchTabAdapter(Activity activity, FragmentManager fragmentManager, List<CardTabInfo> tabItemList, AppListFragmentRequest request) {
        super(activity, fragmentManager, tabItemList);
        this.request = request;
    }

    @Override
    public Fragment getItem(int id) {
        // With no tabs or no request there is nothing to build, so a blank Fragment stands in for
        // this page.
        if (ListUtils.isEmpty(getTabItemList()) || request == null) {
            FastAppLog.error(TAG, "getItem, tabItemList: " + ((getTabItemList() == null) ? "null" : getTabItemList().size()));
            Fragment ft = null;
            if (ft == null) {
                ft = new Fragment();
                FastAppLog.error(TAG, "getItem, ft == null, position: " + id);
            }
            return ft;
        }

        Fragment fragment = null;
        // id is used directly as the list index, so it must be below the number of tabs.
        CardTabInfo tabItem = getTabItemList().get(id);
        // A missing tab or an unsupported request type leaves fragment null, and the fallback
        // below replaces it.
        if (tabItem == null || !prepareRequest(request)) {
            FastAppLog.error(TAG, (tabItem == null ? "tabItem == null." : " couldn't init special page."));
        } else {
            // The tab's title becomes the request URI, its icon URL the trace id, and its tag the
            // title.
            request.setUri(tabItem.getTitle());
            request.setTraceId(tabItem.getIconUrl());
            request.setFragmentID(id);
            request.setTabStyle(TabStyle.SECONDARY_LIST_TAB);
            request.setSelected(false);
            request.setTitle(tabItem.getTag());
            // The request is set on the protocol only after all of its fields have been filled in
            // for this tab.
            protocol.setRequest(request);

            Offer offer = new Offer(fragmentAlias, protocol);
            fragment = Launcher.getLauncher().makeFragment(offer);
        }

        // Covers the error branch above and a Launcher that builds no fragment.
        if (fragment == null) {
            fragment = new Fragment();
            FastAppLog.error(TAG, "getItem, ft == null, position: " + id);
        }

        return fragment;
    }

    /**
     * Only hot word requests are handled: they get a new HotWordFragmentProtocol and the
     * "BaseHotSearch" alias. Any other type clears both fields and returns false.
     */
    private boolean prepareRequest(AppListFragmentRequest request) {
        if (request instanceof HotWordFragmentProtocol.Request) {
            protocol = new HotWordFragmentProtocol();
            fragmentAlias = "BaseHotSearch";
        } else {
            protocol = null;
            fragmentAlias = null;
            FastAppLog.warn(TAG, "the mRequest is not instanceof special.");

            return false;
        }
        return true;
    }
}
