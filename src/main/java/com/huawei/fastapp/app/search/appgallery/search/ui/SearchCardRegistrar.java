/*
 * Registers the hot-word and search-history cards with CardFactory, pairing each node class with
 * its bean class under one shared type key. registerCards must run before the factory builds any
 * card of these types.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HistorySearchCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HotWordCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.node.HistorySearchNode;
import com.huawei.fastapp.app.search.appgallery.search.ui.node.HotWordNode;

public class SearchCardRegistrar {
    public static void registerCards() {
        // Each key is registered twice, once for the node and once for the bean, and the two keys
        // must match exactly.
        CardFactory.registerCard("hotwordcard", HotWordNode.class);
        CardFactory.registerCardBean("hotwordcard", HotWordCardBean.class);
        CardFactory.registerCard("searchhistorycard", HistorySearchNode.class);
        CardFactory.registerCardBean("searchhistorycard", HistorySearchCardBean.class);
    }

}
