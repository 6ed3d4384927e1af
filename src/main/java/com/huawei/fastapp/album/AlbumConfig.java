/*
 * Album settings holding an image loader and a locale, collected by the nested Builder and given
 * defaults in the private constructor. A Builder comes only from builder(Context) and yields the
 * config through build(). The config has no setters, so its values are fixed once it is built, and
 * Album keeps the instance it is given.
 */
package com.huawei.fastapp.album;

import android.content.Context;

import java.util.Locale;

/**
 * 相册静态配置.
 *
 */
public class AlbumConfig {
    private ImageLoader imageLoader;
    private Locale locale;

    /**
     * 相册配置构造器.
     * @param builder 相册配置构造器
     */
    private AlbumConfig(Builder builder) {
        // A missing loader becomes ImageLoader.NO_OP, so getImageLoader never returns null and
        // image loads then do nothing. A missing locale becomes the device default as read when
        // build() runs.
        this.imageLoader = builder.imageLoader == null ? ImageLoader.NO_OP : builder.imageLoader;
        this.locale = builder.locale == null ? Locale.getDefault() : builder.locale;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * 相册配置构建器.
     */
    public static final class Builder {
        private ImageLoader imageLoader;
        private Locale locale;

        /**
         * The context argument is neither stored nor used.
         */
        private Builder(Context context) {

        }

        /**
         * 建造者类并返回 AlbumConfig 的一个实例
         * @return 返回实例化对象
         */
        public AlbumConfig build() {
            return new AlbumConfig(this);
        }

        /**
         * 设置相册配置图像加载器.
         * @param imageLoader 图片加载器
         * @return 返回相册配置构建器
         */
        public Builder setImageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        /**
         * 设置语言配置.
         * @param locale 语言配置
         * @return 返回相册配置构建器
         */
        public Builder setLocale(Locale locale) {
            this.locale = locale;
            return this;
        }
    }
}
