package com.huawei.fastapp.album;

import android.widget.ImageView;

public interface ImageLoader {
    /**
     * Both methods do nothing. AlbumConfig uses this when no loader is set, so images stay
     * unloaded.
     */
    ImageLoader NO_OP = new ImageLoader() {

        @Override
        public void loadImage(ImageView imageView, AlbumFile albumFile) {
        }

        @Override
        public void loadImageFromPath(ImageView imageView, String path) {

        }
    };

    /**
     * 加载图片.
     * @param imageView 展示图片的视图
     * @param albumFile 图片文件.
     */
    void loadImage(ImageView imageView, AlbumFile albumFile);

    /**
     * 通过路径加载图片.
     * @param imageView 展示图片的视图
     * @param fileName 文件路径.
     */
    void loadImageFromPath(ImageView imageView, String fileName);
}
