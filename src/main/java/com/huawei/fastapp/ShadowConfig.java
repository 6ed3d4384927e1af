/*
 * Shadow settings per side (colour and padding) and per corner (radius), readable through getters
 * and writable only through Builder, since the constructor is private. Defaults are zero paddings
 * and radii and opaque black for every side. Builder writes into one instance and build returns
 * that same instance, so setter calls made after build still change the config already handed out,
 * and repeated build calls return one shared object.
 */
package com.huawei.fastapp;

public final class ShadowConfig {
    private int colorBottom;
    private int colorLeft;
    private int colorRight;
    private int colorTop;
    private float paddingBottom;
    private float paddingLeft;
    private float paddingRight;
    private float paddingTop;
    private float radiusBottomLeft;
    private float radiusBottomRight;
    private float radiusTopLeft;
    private float radiusTopRight;

    /**
     * Sets the defaults every Builder starts from; colours are ARGB ints, so a side left unset
     * draws opaque black.
     */
    private ShadowConfig() {
        this.paddingLeft = 0.0f;
        this.paddingTop = 0.0f;
        this.paddingRight = 0.0f;
        this.paddingBottom = 0.0f;
        // opaque black
        int i = 0xFF000000;
        this.colorLeft = i;
        this.colorTop = i;
        this.colorRight = i;
        this.colorBottom = i;
        this.radiusTopLeft = 0.0f;
        this.radiusTopRight = 0.0f;
        this.radiusBottomRight = 0.0f;
        this.radiusBottomLeft = 0.0f;
    }

    public int getColorBottom() {
        return this.colorBottom;
    }

    public int getColorLeft() {
        return this.colorLeft;
    }

    public int getColorRight() {
        return this.colorRight;
    }

    public int getColorTop() {
        return this.colorTop;
    }

    public float getPaddingBottom() {
        return this.paddingBottom;
    }

    public float getPaddingLeft() {
        return this.paddingLeft;
    }

    public float getPaddingRight() {
        return this.paddingRight;
    }

    public float getPaddingTop() {
        return this.paddingTop;
    }

    public float getRadiusBottomLeft() {
        return this.radiusBottomLeft;
    }

    public float getRadiusTopLeft() {
        return this.radiusTopLeft;
    }

    public float getRadiusBottomRight() {
        return this.radiusBottomRight;
    }

    public float getRadiusTopRight() {
        return this.radiusTopRight;
    }

    /**
     * Each Builder owns a fresh ShadowConfig from construction; setters may be called in any order
     * and any number of times, and the last value wins.
     */
    public static class Builder {
        private ShadowConfig shadowConfig;

        public Builder() {
            this.shadowConfig = new ShadowConfig();
        }

        /**
         * Side colours take packed colour ints in the same form as the opaque-black default.
         */
        public Builder setColorBottom(int i) {
            this.shadowConfig.colorBottom = i;
            return this;
        }

        public Builder setColorLeft(int i) {
            this.shadowConfig.colorLeft = i;
            return this;
        }

        public Builder setColorRight(int i) {
            this.shadowConfig.colorRight = i;
            return this;
        }

        public Builder setColorTop(int i) {
            this.shadowConfig.colorTop = i;
            return this;
        }

        /**
         * Paddings are stored as given with no range check, so negative values pass through.
         */
        public Builder setPaddingBottom(float f) {
            this.shadowConfig.paddingBottom = f;
            return this;
        }

        public Builder setPaddingLeft(float f) {
            this.shadowConfig.paddingLeft = f;
            return this;
        }

        public Builder setPaddingRight(float f) {
            this.shadowConfig.paddingRight = f;
            return this;
        }

        public Builder setPaddingTop(float f) {
            this.shadowConfig.paddingTop = f;
            return this;
        }

        /**
         * Corner radii are likewise stored unchecked and default to zero.
         */
        public Builder setRadiusBottomLeft(float f) {
            this.shadowConfig.radiusBottomLeft = f;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy; use a new Builder for each
         * independent config.
         */
        public ShadowConfig build() {
            return this.shadowConfig;
        }

        public Builder setRadiusTopLeft(float f) {
            this.shadowConfig.radiusTopLeft = f;
            return this;
        }

        public Builder setRadiusBottomRight(float f) {
            this.shadowConfig.radiusBottomRight = f;
            return this;
        }

        public Builder setRadiusTopRight(float f) {
            this.shadowConfig.radiusTopRight = f;
            return this;
        }
    }
}
