/*
 * A search-result list item that holds a title's text, its line limit and a click listener, and
 * reports ViewType.TITLE. It is made either with the no-arg constructor, which keeps the field
 * defaults (text "", maxLines 4), or through Builder, whose defaults differ (maxLines 0, enabled
 * false, empty extras). Equality and hashing use the superclass state plus the text only.
 */
package com.huawei.fastapp.app.search.content.model;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Title
 *
 */
public class TitleItem extends ContentSearchBaseData {

    private String text = "";
    /**
     * This 4 applies only to the no-arg constructor, because the builder path always overwrites
     * it.
     */
    private int maxLines = 4;
    private View.OnClickListener clickListener;

    public static Builder newBuilder() {
        return new Builder();
    }

    public void setText(String text) {
        this.text = text;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public String getText() {
        return text;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewType getViewType() {
        return ViewType.TITLE;
    }

    private TitleItem(Builder builder) {
        // The builder's extras map object is handed to the superclass constructor.
        super(builder.enabled, builder.extras);
        setText(builder.text);
        setMaxLines(builder.maxLines);
        setClickListener(builder.clickListener);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison, so an instance of a subclass is never equal to a TitleItem.
        if (o == null || TitleItem.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        TitleItem titleItem = (TitleItem) o;
        // Only the text is compared here; maxLines and clickListener do not affect equality or
        // hashCode.
        return Objects.equals(text, titleItem.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), text);
    }

    public TitleItem() {

    }

    /**
     * Title builder
     *
     */
    public static final class Builder {
        private boolean enabled = false;
        private Map<String, Object> extras = new HashMap<>();
        private String text = "";
        /**
         * Unless setMaxLines is called, a built item gets 0 here instead of the field default of
         * 4.
         */
        private int maxLines = 0;
        private View.OnClickListener clickListener;

        private Builder() {
        }

        @NonNull
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        @NonNull
        public Builder setExtras(@NonNull Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        @NonNull
        public Builder setText(@NonNull String text) {
            this.text = text;
            return this;
        }

        @NonNull
        public Builder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        @NonNull
        public Builder setClickListener(@Nullable View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        @NonNull
        public TitleItem build() {
            return new TitleItem(this);
        }
    }
}
