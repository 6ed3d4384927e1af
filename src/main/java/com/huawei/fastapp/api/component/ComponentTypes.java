/*
 * Declares the type-name strings for the custom components. StackViewCreator reports STACK as its
 * view type, and Stack uses the same string to fetch its host from the view pool.
 */
package com.huawei.fastapp.api.component;

/**
 * Quick App Custom Component list
 */
public interface ComponentTypes {
    String SWIPER = "swiper";
    String STACK = "stack";
    String TABS = "tabs";
    String TAB_CONTENT = "tab-content";
    String TAB_BAR = "tab-bar";
    String REFRESH = "refresh";
    String LIST = "list";
    String LIST_ITEM = "list-item";
    String RICHTEXT = "richtext";
    String LABEL = "label";
    String SELECT = "select";
    String OPTION = "option";
    String POPUP = "popup";
    String RATING = "rating";

    String GAME_VIEW = "game-view";
}
