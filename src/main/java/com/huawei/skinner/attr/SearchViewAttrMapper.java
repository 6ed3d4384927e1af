/*
 * Supplies the SkinAttr class for each listed SearchView attribute by writing seven entries into
 * the map a caller passes in. Values are Class objects, so creating any instance is left to
 * whoever reads the map.
 */
package com.huawei.skinner.attr;

import android.widget.SearchView;

import java.util.Map;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

import com.huawei.fastapp.SearchViewSkin;
import com.huawei.fastapp.DrawableSkinApplier;
import com.huawei.fastapp.SearchViewSkinAttribute;
import com.huawei.fastapp.SubmitBackgroundStyle;
import com.huawei.fastapp.CloseIconStyle;
import unnamed.SearchViewDrawableSkin;
import com.huawei.fastapp.SearchViewSkinApplier;

/**
 * Registers seven SearchView attributes. The queryBackground and submitBackground names cover
 * backgrounds; the other five are icon attributes, each with its own class.
 */
public class SearchViewAttrMapper implements WidgetClassListener {
    /**
     * Nothing is returned or kept. A null map fails with NullPointerException on the first put,
     * before any entry is added.
     */
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attr) {
        attr.put(AttrType.of("queryBackground", SearchView.class), SearchViewSkinAttribute.class);
        attr.put(AttrType.of("submitBackground", SearchView.class), SubmitBackgroundStyle.class);
        // To add another icon, add one more put with its name. If a name is repeated here, the
        // later put replaces the earlier class for that key.
        attr.put(AttrType.of("goIcon", SearchView.class), SearchViewDrawableSkin.class);
        attr.put(AttrType.of("searchHintIcon", SearchView.class), SearchViewSkin.class);
        attr.put(AttrType.of("searchIcon", SearchView.class), DrawableSkinApplier.class);
        attr.put(AttrType.of("voiceIcon", SearchView.class), SearchViewSkinApplier.class);
        attr.put(AttrType.of("closeIcon", SearchView.class), CloseIconStyle.class);
    }
}
