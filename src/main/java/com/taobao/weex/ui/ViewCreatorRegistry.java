package com.taobao.weex.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * View creator registry
 * */
public class ViewCreatorRegistry {

    private static final Map<String, ViewCreator> VIEW_CREATORS = new HashMap<>();

    /**
     * get view creator by view type
     * @param type view type
     * @return view creator
     */
    public static ViewCreator getViewCreator(String type) {
        return VIEW_CREATORS.get(type);
    }

    /**
     * register view creator
     * @param creator {@link ViewCreator}
     */
    public static void registerViewCreator(ViewCreator creator) {
        // Keyed by viewType, so a second creator for the same type replaces the first.
        VIEW_CREATORS.put(creator.viewType(), creator);
    }

}
