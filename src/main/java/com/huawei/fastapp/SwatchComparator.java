package com.huawei.fastapp;

import androidx.palette.graphics.Palette;

import java.util.Comparator;

/**
 * Orders swatches from the most to the least common colour, so the first is the dominant one.
 */
public class SwatchComparator implements Comparator<Palette.Swatch> {
    @Override
    public int compare(Palette.Swatch first, Palette.Swatch second) {
        return Integer.compare(second.getPopulation(), first.getPopulation());
    }
}
