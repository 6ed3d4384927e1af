/*
 * Fluent base for album picker builders: each setter stores one option and returns this cast to
 * Returner, so chained calls keep the concrete subclass type.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.IntRange;

import com.huawei.fastapp.album.AlbumItemAction;

import java.util.ArrayList;

public abstract class MediaPickerBuilder<Returner extends MediaPickerBuilder, Result, Cancel, Checked> extends AlbumRequestBuilder<Returner, ArrayList<Result>, Cancel, ArrayList<Checked>> {
    boolean multiChoice;
    int maxCount;
    AlbumItemAction<Checked> primaryFilter;
    AlbumItemAction<Checked> secondaryFilter;

    public MediaPickerBuilder(Context context) {
        super(context);
    }

    public Returner setMultiChoice(boolean multiChoice) {
        this.multiChoice = multiChoice;
        // Unchecked cast; it holds only when Returner is the subclass actually being built.
        return (Returner) this;
    }

    public final Returner setCheckedItems(ArrayList<Checked> checked) {
        // Stores the caller's list reference in the inherited checked field.
        this.checked = checked;
        return (Returner) this;
    }

    public Returner setMaxCount(@IntRange(from = 0L, to = 2147483647L) int maxCount) {
        this.maxCount = maxCount;
        return (Returner) this;
    }

    public Returner setPrimaryFilter(AlbumItemAction<Checked> albumAction2) {
        this.primaryFilter = albumAction2;
        return (Returner) this;
    }

    public Returner setSecondaryFilter(AlbumItemAction<Checked> albumAction2) {
        this.secondaryFilter = albumAction2;
        return (Returner) this;
    }
}
