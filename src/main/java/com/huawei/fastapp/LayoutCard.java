package com.huawei.fastapp;

import android.view.View;

/**
 * A card that is bound to flexible layout data.
 */
public interface LayoutCard {
    /**
     * The only two values getOrientation can return. Adding a value affects any caller that
     * branches on this enum.
     */
    enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * Get the view of Card.
     *
     * @return card view
     */
    View getView();

    /**
     * Bind data to your Card.
     *
     * @param layout the layout data
     */
    void bindData(com.huawei.flexiblelayout.FlexibleLayout layout);

    /**
     * Refresh your card.
     */
    void refresh();

    /**
     * Get the orientation of your card.
     * You can choose from LayoutCard.Orientation.VERTICAL and LayoutCard.Orientation.HORIZONTAL.
     *
     * @return orientation
     */
    Orientation getOrientation();

    /**
     * Set the listener of the card.
     *
     * @param listener the listener
     */
    void setListener(PositionedItem listener);
}
