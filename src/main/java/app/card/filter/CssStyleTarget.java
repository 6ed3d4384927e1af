package app.card.filter;

import com.huawei.appgallery.foundation.ui.css.CSSStyleSheet;

/**
 * Implementations receive the stylesheet, the layout mode and the size through separate calls.
 */
public interface CssStyleTarget {
    /**
     * Sets CSS stylesheet
     *
     * @param itemType item type
     * @param styleSheet CSS Stylesheets
     * @param childCssName Sub-CSS name
     */
    void applyStyleSheet(int itemType, CSSStyleSheet styleSheet, String childCssName);

    /**
     * Set the layout mode
     *
     * @param layoutMode layout mode
     */
    void setLayoutMode(int layoutMode);

    /**
     * Set the layout size
     *
     * @param width the width
     * @param height the height
     */
    void setLayoutSize(int width, int height);
}
