/*
 * Styles a card using platform elevation. initialize installs a RoundRectDrawable as the
 * background, and every radius, color and max-elevation call afterwards reads or writes that
 * drawable through getShadow, so initialize must run first for a given card. Real elevation is set
 * on the view itself, while max elevation lives on the drawable and drives the padding computed in
 * updatePadding.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(21)
class CardViewLollipopImpl implements CardViewImpl {
    @Override
    public void initStatic() {
    }

    @Override
    public void initialize(ViewDelegate cardView, Context context,
                           ColorStateList backgroundColor, float radius,
                           float elevation, float maxElevation) {
        RoundRectDrawable background = new RoundRectDrawable(backgroundColor, radius);
        cardView.setBackground(background);
        View view1 = cardView.getView();
        // Clipping to the outline keeps child content inside the rounded corners drawn by the
        // background.
        view1.setClipToOutline(true);
        view1.setElevation(elevation);
        setMaxElevation(cardView, maxElevation);
    }

    @Override
    public void setRadius(ViewDelegate cardView, float radius) {
        getShadow(cardView).setRadius(radius);
    }

    @Override
    public void initializeMaxElevation(ViewDelegate cardView) {
        // Re-applies the stored max elevation, which also recomputes the padding;
        // refreshMaxElevation does the same.
        setMaxElevation(cardView, getMaxElevation(cardView));
    }

    @Override
    public void setMaxElevation(ViewDelegate cardView, float maxElevation) {
        // The enabled and selected state go along with the size, and the padding is recomputed
        // right after so that it matches the new shadow.
        getShadow(cardView).setShadowSize(maxElevation, cardView.isEnabled(), cardView.isSelected());
        updatePadding(cardView);
    }

    @Override
    public float getMaxElevation(ViewDelegate cardView) {
        return getShadow(cardView).getMaxElevation();
    }

    @Override
    public float getMinWidth(ViewDelegate cardView) {
        // A card can be no smaller than its two corners, e.g. radius 8 gives a minimum of 16;
        // getMinHeight uses the same rule.
        return getRadius(cardView) * 2;
    }

    @Override
    public float getMinHeight(ViewDelegate cardView) {
        return getRadius(cardView) * 2;
    }

    @Override
    public float getRadius(ViewDelegate cardView) {
        return getShadow(cardView).getRadius();
    }

    @Override
    public void refreshMaxElevation(ViewDelegate cardView) {
        setMaxElevation(cardView, getMaxElevation(cardView));
    }

    @Override
    public ColorStateList getBackgroundColor(ViewDelegate cardView) {
        return getShadow(cardView).getColor();
    }

    @Override
    public void setBackgroundColor(ViewDelegate cardView, @Nullable ColorStateList color) {
        getShadow(cardView).setColor(color);
    }

    @Override
    public void updatePadding(ViewDelegate cardView) {
        // A disabled card gets zero padding, whatever its radius or elevation.
        if (!cardView.isEnabled()) {
            cardView.setPadding(0, 0, 0, 0);
            return;
        }
        float elevation = getMaxElevation(cardView);
        float radius = getRadius(cardView);
        // Padding is rounded up to whole pixels so a fractional shadow inset is never cut short,
        // e.g. a computed 4.2 becomes 5.
        int hPadding = (int) Math.ceil(ShadowPaddingCalculator
                .horizontalPadding(elevation, radius, cardView.isSelected()));
        int vPadding = (int) Math.ceil(ShadowPaddingCalculator
                .verticalPadding(elevation, radius, cardView.isSelected()));
        cardView.setPadding(hPadding, vPadding, hPadding, vPadding);
    }

    @Override
    public void setElevation(ViewDelegate cardView, float elevation) {
        cardView.getView().setElevation(elevation);
    }

    @Override
    public float getElevation(ViewDelegate cardView) {
        return cardView.getView().getElevation();
    }

    private RoundRectDrawable getShadow(ViewDelegate cardView) {
        // The cast assumes the background is still the drawable set in initialize; any other
        // background type throws ClassCastException here.
        return (RoundRectDrawable) cardView.getBackground();
    }
}
