/*
 * Describes a loading entry in the search list with an integer loaded value, default 0, on top of
 * the base rendered flag and extra map. It comes from the no-arg constructor plus setLoaded, or
 * from LoadDataBuilder. Equality needs the exact class, equal base fields and the same loaded
 * value.
 */
package com.huawei.fastapp.app.search.content.model;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.Objects;

/**
 * The load item
 */
public class ContentSearchLoadData extends ContentSearchBaseData {
    private int loaded = 0;

    /**
     * LOAD is code 2, which the factory has no case for, so it gets a bare View and the empty
     * holder.
     */
    @Override
    public ViewType getViewType() {
        return ViewType.LOAD;
    }

    public int getLoaded() {
        return loaded;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class check comes first, so the base equals only ever sees another load entry.
        if (obj == null || ContentSearchLoadData.class != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof ContentSearchLoadData)) {
            return false;
        }
        ContentSearchLoadData that = (ContentSearchLoadData) obj;
        return this.loaded == that.loaded;
    }

    @Override
    public int hashCode() {
        // Combines the base hash with loaded, matching the fields that equals compares.
        return Objects.hash(super.hashCode(), loaded);
    }

    @Override
    public String toString() {
        return "ContentSearchLoadData{" +
            "loaded=" + loaded +
            "} " + super.toString();
    }

    public static LoadDataBuilder newBuilder() {
        return new LoadDataBuilder();
    }

    public ContentSearchLoadData() {
    }

    public void setLoaded(int loaded) {
        this.loaded = loaded;
    }

    private ContentSearchLoadData(LoadDataBuilder builder) {
        super(builder.rendered, builder.extra);
        setLoaded(builder.loaded);
    }

    /**
     * Fields start at Java defaults, rendered false, loaded 0 and extra null, so build without
     * withExtra gives an entry whose extra is null.
     */
    public static final class LoadDataBuilder {
        private boolean rendered;
        private Map<String, Object> extra;
        private int loaded;

        private LoadDataBuilder() {
        }

        @NonNull
        public LoadDataBuilder withRendered(boolean rendered) {
            this.rendered = rendered;
            return this;
        }

        @NonNull
        public LoadDataBuilder withExtra(@NonNull Map<String, Object> extra) {
            this.extra = extra;
            return this;
        }

        @NonNull
        public LoadDataBuilder withLoaded(int loaded) {
            this.loaded = loaded;
            return this;
        }

        /**
         * Each call makes a new entry from the current builder values.
         */
        @NonNull
        public ContentSearchLoadData build() {
            return new ContentSearchLoadData(this);
        }
    }
}
