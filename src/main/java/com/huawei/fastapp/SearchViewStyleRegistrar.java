/*
 * Maps seven SearchView attribute names to the skin handler classes that apply them, adding one
 * entry per name to the shared handler map. Each key pairs the name with SearchView.class, and put
 * replaces any entry already held under an equal key.
 */
package com.huawei.fastapp;

import android.widget.SearchView;

import java.util.Map;

public class SearchViewStyleRegistrar implements HandlerRegistrar {

    @Override
    public void registerHandlers(Map<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> handlers) {
        handlers.put(AttrKeyRegistry.AttributeKey.create("queryBackground", SearchView.class), SearchViewSkinAttribute.class);
        handlers.put(AttrKeyRegistry.AttributeKey.create("submitBackground", SearchView.class), SubmitBackgroundStyle.class);
        handlers.put(AttrKeyRegistry.AttributeKey.create("goIcon", SearchView.class), SearchViewDrawableAttr.class);
        handlers.put(AttrKeyRegistry.AttributeKey.create("searchHintIcon", SearchView.class), SearchViewSkin.class);
        handlers.put(AttrKeyRegistry.AttributeKey.create("searchIcon", SearchView.class), DrawableSkinApplier.class);
        handlers.put(AttrKeyRegistry.AttributeKey.create("voiceIcon", SearchView.class), SearchViewSkinApplier.class);
        handlers.put(AttrKeyRegistry.AttributeKey.create("closeIcon", SearchView.class), CloseIconStyle.class);
    }
}
