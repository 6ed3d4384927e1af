/*
 * A content-search data item of type LOAD that adds a loaded count to the fields held by
 * ContentSearchBaseData. Builder collects the force-refresh flag, extra parameters and loaded
 * count, and the private constructor hands the first two to the parent constructor. equals and
 * hashCode both include the parent's values and loaded, so they agree.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.Objects;

public class LoadViewStateBuilder extends ContentSearchBaseData
{
    private int loaded;

    public LoadViewStateBuilder() {
        this.loaded = 0;
    }

    private LoadViewStateBuilder(final Builder builder) {
        super(builder.forceRefresh, builder.extraParams);
        this.loaded = 0;
        this.setLoaded(builder.loadedCount);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.LOAD;
    }

    @Override
    public boolean equals(final Object o) {
        // Requires the exact same class, so a subclass instance is never equal; then it compares
        // the parent's fields and loaded.
        return this == o || (o != null && LoadViewStateBuilder.class == o.getClass() && super.equals(o) && o instanceof LoadViewStateBuilder && this.loaded == ((LoadViewStateBuilder) o).loaded);
    }

    public int getLoaded() {
        return this.loaded;
    }

    public void setLoaded(final int loaded) {
        this.loaded = loaded;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), this.loaded);
    }

    @Override
    public String toString() {
        return "ContentSearchLoadData{loaded=" + this.loaded + "} " + super.toString();
    }

    public static final class Builder {
        /**
         * Left null unless setExtraParams is called; forceRefresh defaults to false and
         * loadedCount to 0.
         */
        private Map<String, Object> extraParams;

        private boolean forceRefresh;

        private int loadedCount;

        private Builder() {
        }

        @NonNull
        public LoadViewStateBuilder build() {
            return new LoadViewStateBuilder(this);
        }

        @NonNull
        public Builder setExtraParams(@NonNull final Map<String, Object> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        @NonNull
        public Builder setLoadedCount(final int loadedCount) {
            this.loadedCount = loadedCount;
            return this;
        }

        @NonNull
        public Builder setForceRefresh(final boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            return this;
        }
    }
}
