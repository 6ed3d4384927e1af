/*
 * Holds one entry's id, label, url, tag and level, any of which may be null. Every field is fixed
 * at construction except label, which setLabel can change later.
 */
package com.huawei.fastapp;

import org.jetbrains.annotations.Nullable;

public final class ItemInfo {
    @Nullable
    private final String id;
    /**
     * The only mutable field, replaced through setLabel.
     */
    @Nullable
    private String label;
    @Nullable
    private final String url;
    @Nullable
    private final String tag;
    @Nullable
    private final Integer level;

    /**
     * Stores the arguments as given, with no checks, so any of them may be null.
     */
    public ItemInfo(@Nullable String id, @Nullable String label, @Nullable String url, @Nullable String tag, @Nullable Integer level) {
        this.id = id;
        this.label = label;
        this.url = url;
        this.tag = tag;
        this.level = level;
    }

    @Nullable
    public final Integer getLevel() {
        return this.level;
    }

    @Nullable
    public final String getUrl() {
        return this.url;
    }

    @Nullable
    public final String getTag() {
        return this.tag;
    }

    @Nullable
    public final String getLabel() {
        return this.label;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    public final void setLabel(@Nullable String label) {
        this.label = label;
    }
}
