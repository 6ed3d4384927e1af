package com.huawei.appgallery.foundation.ui.framework.cardframe.constant;

/**
 * Where a list tab sits: the home tabs, a card's multi tabs, secondary list or multi tabs, or a
 * third-level tab.
 */
public enum TabStyle {
    HOME_TAB,
    CARD_MULTI_TAB,
    SECONDARY_LIST_TAB,
    SECONDARY_MULTI_TAB,
    THIRD_TAB
}
