/*
 * Skin adapter bound by @SkinAdapter to "cardBackgroundColor"; it applies the ColorStateList as
 * the CardView's card background.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;

import androidx.cardview.widget.CardView;

import com.huawei.skinner.annotation.SkinAdapter;

public class CardViewSkinAdapter {
    @SkinAdapter("cardBackgroundColor")
    public static void applyCardBackgroundColor(CardView cardView, ColorStateList colorStateList) {
        cardView.setCardBackgroundColor(colorStateList);
    }
}
