/*
 * Builds the fragment for a secondary tab from a URI registered for its position, and hands off to
 * ExternalFragmentFactory when none is registered. registerFragmentUri fills a static
 * position-to-URI map, so it has to run before getTabFragment is asked for that position.
 * getTabFragment builds a protocol from the URI and copies the refresh flag and the common request
 * info into its request. It then wraps the protocol in an Offer and lets the Launcher make the
 * fragment. A protocol of the wrong kind or a caught exception yields null.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.BaseListFragmentProtocol;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.ITabFragmentProtocol;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.ITabFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean.CommonReqInfo;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;
import com.huawei.appgallery.foundation.ui.framework.uikit.ProtocolBuilder;
import com.huawei.fastapp.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 二级TAB注册类
 *
 */
public class SecondaryTabRegister {
    private static final String TAG = "SecondaryTabRegister";
    
    /**
     * Static map shared by all callers and not synchronized; registering the same position again
     * replaces the earlier URI.
     */
    private static Map<Integer, String> tabPageMap = new HashMap<Integer, String>();
    
    /**
     * 获取由滑动TAB架构管理的各TAB对应的Fragment对象
     * 
     * @param position tab对应的标签
     * @param reqInfo 请求信息
     * @return 滑动TAB架构管理的各TAB对应的Fragment
     */
    public static Fragment getTabFragment(int position, final CommonReqInfo reqInfo) {
        String uri = tabPageMap.get(position);
        if (uri == null) {
            return ExternalFragmentFactory.createFragment(reqInfo);
        }

        try {
            Protocol protocol = new ProtocolBuilder(uri).setRequest().create();
            // Only tab-fragment protocols can carry the common request info, so any other protocol
            // ends here with null.
            if (!(protocol instanceof ITabFragmentProtocol)) {
                AppLogger.verboseLog(TAG, "getTabFragmentOffer failed, protocol = " + protocol);
                return null;
            }
            
            // List protocols also take the refresh flag from reqInfo; other tab protocols receive
            // only the common request info below.
            if (protocol instanceof BaseListFragmentProtocol) {
                BaseListFragmentProtocol listProtocol = (BaseListFragmentProtocol) protocol;
                listProtocol.getRequest().setRefresh(reqInfo.isRefresh());
            }
            
            // The request is cast to ITabFragmentRequest on the next line, and a
            // ClassCastException from it is caught below.
            ITabFragmentProtocol tabProtocol = (ITabFragmentProtocol) protocol;
            ((ITabFragmentRequest)tabProtocol.getRequest()).setCommonReqInfo(reqInfo);
            
            Offer offer = new Offer(uri, protocol);
            Fragment result = Launcher.getLauncher().makeFragment(offer);
            return result;
        }catch (IllegalArgumentException e){
            AppLogger.verboseLog(TAG, "getTabFragmentOffer IllegalArgumentException!");
        } catch (ClassCastException e)
        {
            AppLogger.verboseLog(TAG, "getTabFragmentOffer ClassCastException!");
        }
        
        // Reached only after one of the caught exceptions, so callers must handle a null fragment.
        return null;
    }
    
    /**
     * 注册Fragment uri 用于根据position构建uri Fragment
     * 如果接口未注册则用默认Fragment
     *
     * @param position the tab position
     * @param uri      the tab page uri
     */
    public static void registerFragmentUri(int position, String uri) {
        tabPageMap.put(position, uri);
    }
    
}
