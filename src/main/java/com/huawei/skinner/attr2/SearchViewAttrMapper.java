package com.huawei.skinner.attr2;

import android.widget.SearchView;

import java.util.Map;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

import unnamed.SearchHintIconInterceptor;
import unnamed.SearchIconInterceptor;
import unnamed.SearchQueryBackgroundInterceptor;
import unnamed.SearchSubmitBackgroundInterceptor;
import com.huawei.fastapp.CloseIconStyle;
import unnamed.SearchViewDrawableSkin;
import unnamed.SearchVoiceIconInterceptor;

/**
 * Registers seven SearchView attributes. The queryBackground and submitBackground names cover
 * backgrounds; the other five are icon attributes, each with its own class.
 */
public class SearchViewAttrMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attr) {
        attr.put(AttrType.of("queryBackground", SearchView.class), SearchQueryBackgroundInterceptor.class);
        attr.put(AttrType.of("submitBackground", SearchView.class), SearchSubmitBackgroundInterceptor.class);
        attr.put(AttrType.of("goIcon", SearchView.class), SearchViewDrawableSkin.class);
        attr.put(AttrType.of("searchHintIcon", SearchView.class), SearchHintIconInterceptor.class);
        attr.put(AttrType.of("searchIcon", SearchView.class), SearchIconInterceptor.class);
        attr.put(AttrType.of("voiceIcon", SearchView.class), SearchVoiceIconInterceptor.class);
        attr.put(AttrType.of("closeIcon", SearchView.class), CloseIconStyle.class);
    }
}
