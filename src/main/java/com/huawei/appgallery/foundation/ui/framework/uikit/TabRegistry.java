/*
 * Keeps a static mapping from tab ids to fragment URIs plus a default URI, and builds a fragment
 * Offer for a tab. Lookups try the exact id first, then the getJointFilterTabId form, which is cut
 * at the first '?', then the getFilterTabId form, which is cut at the first '|' or else at the
 * first '?'. Mappings and the default must be registered before lookups are made.
 * getTabFragmentOffer uses the resolved URI to create the protocol and copies the caller's request
 * info into it.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.BaseListFragmentProtocol;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.ITabFragmentProtocol;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.ITabFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean.CommonReqInfo;
import com.huawei.fastapp.StringCheckUtils;
import com.huawei.fastapp.AppLogger;
import com.huawei.secure.android.common.util.i;

import java.util.HashMap;
import java.util.Map;

/**
 * tab id对应fragment uri静态映射表
 *
 */
public class TabRegistry
{
    private static final String TAG = "TabRegistry";

    /**
     * A plain HashMap shared by every static method, with no synchronization in this class.
     */
    private static Map<String, String> customTab = new HashMap<String, String>();
    
    /**
     * 默认Fragment窗口
     */
    private static String defaultFragmentUri = null;

    /**
     * 私有构造函数。
     */
    private TabRegistry()
    {
    }

    public static String getDefaultFragmentUri()
    {
        return defaultFragmentUri;
    }

    public static String getFilterTabId(String tabId)
    {
        if (tabId == null)
        {
            return null;
        }
        // '|' takes precedence: for "abc|d?e" the cut point is index 3, and '?' is considered only
        // when the id has no '|'.
        int index = tabId.indexOf('|');
        if (index != -1)
        {
            tabId = i.c(tabId, 0, index);
        }
        else
        {
            index = tabId.indexOf('?');
            if (index != -1)
            {
                tabId = i.c(tabId, 0, index);
            }
        }
        // An id with neither separator is returned unchanged.
        return tabId;
    }

    public static String getFragmentUri(String tabId)
    {
        if (tabId == null)
        {
            return null;
        }
        // Example: for "tab?x|y", the exact id is tried first, then the id is passed to i.c with
        // index 3 from '?', then with index 5 from '|'.
        String fragmentName = customTab.get(tabId);
        if (fragmentName == null)
        {
            String newTabId = getJointFilterTabId(tabId);
            fragmentName = customTab.get(newTabId);
        }
        if (fragmentName == null)
        {
            String newTabId = getFilterTabId(tabId);
            fragmentName = customTab.get(newTabId);
        }
        return fragmentName;
    }

    public static String getJointFilterTabId(String tabId)
    {
        if (tabId == null)
        {
            return null;
        }
        String newTabId;
        // Only '?' is considered here, and '|' is ignored.
        int index = tabId.indexOf('?');
        if (index != -1)
        {
            newTabId = i.c(tabId, 0, index);
        }
        else
        {
            newTabId = tabId;
        }
        return newTabId;
    }

    public static Offer getTabFragmentOffer(String tabId, CommonReqInfo reqInfo)
    {
        String fragmentUri = getFragmentUri(tabId);
        // An unmapped tab falls back to the default fragment URI.
        if (fragmentUri == null)
        {
            fragmentUri = TabRegistry.getDefaultFragmentUri();
        }
        try
        {
            // The empty request Bundle makes create populate the protocol's request field, which
            // is read further down.
            ProtocolBuilder protocolBuilder = new ProtocolBuilder(fragmentUri).setRequest();

            // A protocol that does not implement ITabFragmentProtocol raises ClassCastException,
            // which is logged below.
            ITabFragmentProtocol tabFragmentProtocol = (ITabFragmentProtocol) protocolBuilder
                    .create();
            if (tabFragmentProtocol == null)
            {
                AppLogger.verboseLog(TAG, "getTabFragmentOffer failed, protocol == null");
                return null;
            }

            // The refresh flag is copied only for list fragment protocols, while every protocol
            // receives the common request info.
            if (tabFragmentProtocol instanceof BaseListFragmentProtocol)
            {
                BaseListFragmentProtocol baseListFragmentProtocol = (BaseListFragmentProtocol) tabFragmentProtocol;
                baseListFragmentProtocol.getRequest().setRefresh(reqInfo.isRefresh());
            }

            ITabFragmentRequest request = (ITabFragmentRequest) tabFragmentProtocol.getRequest();
            request.setCommonReqInfo(reqInfo);
            Offer offer = new Offer(fragmentUri, tabFragmentProtocol);
            return offer;
        }
        catch (IllegalArgumentException e)
        {
            AppLogger.warnLog(TAG, "getTabFragmentOffer IllegalArgumentException!");
        }
        catch (ClassCastException e)
        {
            AppLogger.warnLog(TAG, "getTabFragmentOffer ClassCastException!");
        }
        // Reached only after one of the caught exceptions.
        return null;
    }

    public static boolean isCustomTab(String tabId)
    {
        // A null or empty id returns false. Unlike getFragmentUri, there is no separate exact-id
        // lookup, so for an id with '?' the exact key is not tried.
        if (customTab != null && !StringCheckUtils.isEmpty(tabId))
        {
            String newTabId = getJointFilterTabId(tabId);
            if (customTab.get(newTabId) != null)
            {
                return true;
            }
            else
            {
                newTabId = getFilterTabId(tabId);
                if (customTab.get(newTabId) != null)
                {
                    return true;
                }
            }
        }
        return false;
    }

    public static void registerFragmentUri(String tabId, String fragmentUri)
    {
        // Registering an id again replaces its earlier URI.
        customTab.put(tabId, fragmentUri);
    }
    
    public static void setDefaultFragmentUri(String defaultFragmentUri)
    {
        // Used by getTabFragmentOffer whenever no mapping matches the tab id.
        TabRegistry.defaultFragmentUri = defaultFragmentUri;
    }
}
