package com.huawei.fastapp;

import android.content.Context;

/**
 * The image pickers of one context: several images (multipleChoice) or one (singleChoice). Each call
 * returns a new builder.
 */
public class ImageChoiceSource implements MultiSingleSource<ImageMultipleBuilder, ImageSingleBuilder> {
    private final Context context;

    public ImageChoiceSource(Context context) {
        this.context = context;
    }

    @Override
    public ImageMultipleBuilder multipleChoice() {
        return new ImageMultipleBuilder(context);
    }

    @Override
    public ImageSingleBuilder singleChoice() {
        return new ImageSingleBuilder(context);
    }
}
