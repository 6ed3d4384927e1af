package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * globalCompositeOperation: merges what the previous operation drew, then draws on with the named mode.
 */
public class GlobalCompositeOperationCommand extends BaseCanvasOp {
    private final String operation;

    public GlobalCompositeOperationCommand(String operation) {
        this.operation = operation;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        if (operation == null) {
            return;
        }
        holder.flushBufferLayer();
        holder.setCompositeOperation(operation);
    }
}
