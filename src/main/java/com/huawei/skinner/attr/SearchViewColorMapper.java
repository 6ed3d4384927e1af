/*
 * Registers seven SearchView handlers in the shared attribute map, covering the query and submit
 * backgrounds and the go, search hint, search, voice and close icons. Every key uses the
 * androidx.appcompat SearchView class, so the framework android.widget.SearchView gets no
 * attribute entries from this mapper.
 */
package com.huawei.skinner.attr;

import androidx.appcompat.widget.SearchView;

import java.util.Map;

import unnamed.SearchViewCloseIconSkin;
import unnamed.SearchViewDrawableMethodSkinner;
import unnamed.SearchViewDrawableOtherSkinner;
import unnamed.SearchViewDrawableSkinner;
import unnamed.SearchViewDrawableThirdSkinner;
import unnamed.SearchViewSubmitBackgroundSkinner;
import unnamed.SearchViewVoiceIconSkinner;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

/**
 * SearchViewColorMapper
 * SearchView 背景与图标换肤
 */
public class SearchViewColorMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attrTypeMap) {
        // 自定义换肤控件属性
        attrTypeMap.put(AttrType.of("queryBackground", SearchView.class),
                SearchViewDrawableMethodSkinner.class);
        attrTypeMap.put(AttrType.of("submitBackground", SearchView.class),
                SearchViewSubmitBackgroundSkinner.class);
        // goIcon, searchHintIcon and searchIcon are each bound to a different handler class rather
        // than to one shared class, so changing one of them leaves the other two entries as they
        // are.
        attrTypeMap.put(AttrType.of("goIcon", SearchView.class),
                SearchViewDrawableSkinner.class);
        attrTypeMap.put(AttrType.of("searchHintIcon", SearchView.class),
                SearchViewDrawableOtherSkinner.class);
        attrTypeMap.put(AttrType.of("searchIcon", SearchView.class),
                SearchViewDrawableThirdSkinner.class);
        attrTypeMap.put(AttrType.of("voiceIcon", SearchView.class),
                SearchViewVoiceIconSkinner.class);
        attrTypeMap.put(AttrType.of("closeIcon", SearchView.class),
                SearchViewCloseIconSkin.class);
    }
}
