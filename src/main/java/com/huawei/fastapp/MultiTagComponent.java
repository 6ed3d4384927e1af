/*
 * Feeds three style properties of an image card into one shared binder. Each value is resolved to
 * a string, then routed by property name to the view's URL, placeholder or scale setter.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Built-in card component for images, registered under several tags ("image" and "img"): a
 * GlideImageView that loads "src", shows "alt" (a placeholder image) until then, and fits the image
 * as "objectFit" says (cover, contain, fill, none, scaleDown; cover by default).
 */
public class MultiTagComponent extends BaseCardComponent<GlideImageView> {
    /**
     * One ImageBinder instance serves all three properties; bindValue tells them apart by name.
     */
    public MultiTagComponent() {
        ImageBinder binder = new ImageBinder();
        registerStyleHandler("src", binder);
        registerStyleHandler("alt", binder);
        registerStyleHandler("objectFit", binder);
    }

    @NonNull
    @Override
    public String getTagName() {
        return "image";
    }

    @Override
    public String[] getTagNames() {
        return new String[] {"image", "img"};
    }

    @Override
    protected GlideImageView newView(Context context) {
        return new GlideImageView(context);
    }

    private static class ImageBinder implements ViewBinder<GlideImageView> {
        @NonNull
        @Override
        public PropertyValue resolve(String name, Object value) {
            // The second argument is "cover" for objectFit and an empty string for src and alt.
            return ValueFactory.ofString(value, "objectFit".equals(name) ? "cover" : "");
        }

        @Override
        public void bindValue(@NonNull GlideImageView view, String name, PropertyValue value) {
            // A null PropertyValue becomes an empty string, so an empty src or alt is still passed
            // to the view rather than skipped. Names other than the three registered ones fall to
            // default and change nothing.
            String text = value == null ? "" : value.getString();
            switch (name) {
                case "src":
                    view.setImageUrl(text);
                    break;
                case "alt":
                    view.setPlaceholderUrl(text);
                    break;
                case "objectFit":
                    view.setImageScaleType(toScaleType(text));
                    break;
                default:
                    break;
            }
        }

        /**
         * Matching is case-sensitive: "contain" maps to CONTAIN, but "Contain", "cover", null or
         * any other text map to COVER.
         */
        private static ScaleType toScaleType(String objectFit) {
            if (objectFit == null) {
                return ScaleType.COVER;
            }
            switch (objectFit) {
                case "contain":
                    return ScaleType.CONTAIN;
                case "fill":
                    return ScaleType.FILL;
                case "none":
                    return ScaleType.NONE;
                case "scaleDown":
                    return ScaleType.SCALE_DOWN;
                default:
                    return ScaleType.COVER;
            }
        }

        @Override
        public boolean isImmediate() {
            return true;
        }
    }
}
