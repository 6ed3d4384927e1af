/*
 * Registers the search cards with the card factory so that each card name can be turned into a
 * node class and a bean class. For each name there are two calls, one for its node and one for its
 * bean, and both must use the same string. Call registerCards before any list shows these cards.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HistorySearchCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HotWordCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.node.HistorySearchNode;
import com.huawei.fastapp.app.search.appgallery.search.ui.node.HotWordNode;

public class SearchCardRegistry {

    public static void registerCards() {
        // Hot word card: the node class draws it and the bean class holds its data.
        CardFactory.registerCard("hotwordcard", HotWordNode.class);
        CardFactory.registerCardBean("hotwordcard", HotWordCardBean.class);
        // Search history card, registered under its own name in the same way.
        CardFactory.registerCard("searchhistorycard", HistorySearchNode.class);
        CardFactory.registerCardBean("searchhistorycard", HistorySearchCardBean.class);
    }
}
