/*
 * Hot-word node whose createCard returns a HotWordCard, so it reuses the base node's layout,
 * exposure and click wiring with that card type.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.node;

import android.content.Context;

import com.huawei.fastapp.app.search.appgallery.search.ui.card.HotWordBaseCard;
import com.huawei.fastapp.app.search.appgallery.search.ui.card.HotWordCard;

public class HotWordNode extends HotWordBaseNode {

    public HotWordNode(Context context) {
        super(context);
    }

    @Override
    protected HotWordBaseCard createCard(Context context) {
        return new HotWordCard(context);
    }
}
