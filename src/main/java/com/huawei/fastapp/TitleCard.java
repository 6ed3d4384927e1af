/*
 * Search result item of the title type. It carries a title, a display type and a click listener on
 * top of the visibility and extras kept by ContentSearchBaseData. Instances come from the
 * no-argument constructor or from TitleCardBuilder, whose build passes visibility and extras to
 * the base constructor and the rest through the setters. Equality and hashing use the base data
 * and the title only.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 搜索页主体——title
 *
 */
public class TitleCard extends ContentSearchBaseData {
    private View.OnClickListener clickListener;

    private String title = "";

    /**
     * The no-argument constructor keeps 4 here while the builder defaults to 0, so the two
     * creation paths differ unless withDisplayType is called.
     */
    private int displayType = 4;

    public TitleCard() {
    }

    private TitleCard(TitleCardBuilder builder) {
        super(builder.visible, builder.extras);
        setTitle(builder.title);
        setDisplayType(builder.displayType);
        setClickListener(builder.clickListener);
    }

    public static TitleCardBuilder builder() {
        return new TitleCardBuilder();
    }

    @Override
    public ContentSearchBaseData.ContentType getContentType() {
        return ContentSearchBaseData.ContentType.TITLE;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so a subclass never equals a TitleCard. The click
        // listener and display type are left out of the comparison.
        if (obj == null || TitleCard.class != obj.getClass() || !super.equals(obj)) {
            return false;
        }
        if (obj instanceof TitleCard) {
            TitleCard card = (TitleCard) obj;
            return Objects.equals(title, card.title);
        } else {
            return false;
        }
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public String getTitle() {
        return title;
    }

    public int getDisplayType() {
        return displayType;
    }

    @Override
    public int hashCode() {
        // Matches equals by combining the base hash with the title only.
        return Objects.hash(super.hashCode(), title);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public static final class TitleCardBuilder {
        private boolean visible = false;

        /**
         * Starts as an empty map; withExtras replaces it with the caller's map.
         */
        private Map<String, Object> extras = new HashMap<>();

        private View.OnClickListener clickListener;

        private String title = "";

        private int displayType = 0;

        /**
         * Private, so builders are made only through TitleCard.builder().
         */
        private TitleCardBuilder() {
        }

        @NonNull
        public TitleCard build() {
            return new TitleCard(this);
        }

        @NonNull
        public TitleCard.TitleCardBuilder withExtras(@NonNull Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        @NonNull
        public TitleCard.TitleCardBuilder withClickListener(@Nullable View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        @NonNull
        public TitleCard.TitleCardBuilder withVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        @NonNull
        public TitleCard.TitleCardBuilder withTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        @NonNull
        public TitleCard.TitleCardBuilder withDisplayType(int displayType) {
            this.displayType = displayType;
            return this;
        }
    }
}
