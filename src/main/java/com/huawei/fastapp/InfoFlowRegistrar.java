package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.appgallery.foundation.ui.framework.uikit.ComponentRegistry;
import com.huawei.appgallery.foundation.ui.framework.uikit.TabRegistry;
import com.huawei.appmarket.service.infoflow.cards.bean.RefreshInfoCardBean;
import com.huawei.appmarket.service.infoflow.cards.node.RefreshInfoNode;

/**
 * Registration happens in the static initializer, so it runs once, when the class is initialized.
 */
public class InfoFlowRegistrar {
    static {
        // The card node and its bean share the "refreshinfocard" key. The tab URI
        // "informationstream" maps to the fragment key registered just above it.
        CardFactory.registerCard("refreshinfocard", RefreshInfoNode.class);
        CardFactory.registerCardBean("refreshinfocard", RefreshInfoCardBean.class);
        ComponentRegistry.registerFragment("infoflow.fragment", InfoFlowFragment.class);
        TabRegistry.registerFragmentUri("informationstream","infoflow.fragment");
    }
    /**
     * Has an empty body. Calling it triggers class initialization and so runs the static
     * registrations the first time.
     */
    public static void register() {}
}
