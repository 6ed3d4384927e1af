package com.huawei.fastapp;

import android.widget.ImageView;

/**
 * Holders of icon views in app lists.
 */
public class IconHolders {
    /**
     * An icon view with the package it shows (key); a loaded icon is put in only while the key still names
     * the loaded package.
     */
    public static class IconHolder {
        public String key;

        private final ImageView imageView;

        public IconHolder(ImageView imageView, String key) {
            this.imageView = imageView;
            this.key = key;
        }

        public ImageView getImageView() {
            return imageView;
        }
    }
}
