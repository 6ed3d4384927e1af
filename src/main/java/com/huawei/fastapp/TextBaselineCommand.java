package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * textBaseline as CanvasModule numbers it (1 top, 2 bottom, 3 middle, 4 normal, 5 alphabetic,
 * 6 hanging, 7 ideographic): kept by the holder for the text commands that follow.
 */
public class TextBaselineCommand extends BaseCanvasOp {
    private final int type;

    public TextBaselineCommand(int type) {
        this.type = type;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        holder.textBaseline = type;
    }
}
