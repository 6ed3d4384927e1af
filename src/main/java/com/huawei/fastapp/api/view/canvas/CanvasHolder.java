package com.huawei.fastapp.api.view.canvas;

/**
 * A canvas pattern (createPattern): the image file it repeats and how it repeats ("repeat",
 * "repeat-x", "repeat-y" or "no-repeat").
 */
public class CanvasHolder {
    public String imageUri;

    public String repetition;

    public CanvasHolder(String imageUri, String repetition) {
        this.imageUri = imageUri;
        this.repetition = repetition;
    }
}
