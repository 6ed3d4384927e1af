/*
 * Immutable holder that pairs a DataGroup with its position and a span; the accessors satisfy
 * PositionedItem, and the span is returned as the view type.
 */
package com.huawei.fastapp;

/**
 *PositionedData
 */
public class PositionedData implements PositionedItem {
    private final com.huawei.flexiblelayout.data.DataGroup data;
    private final int position;
    private final int span;

    public PositionedData(com.huawei.flexiblelayout.data.DataGroup data, int position) {
        // Span defaults to 1 when the caller gives none.
        this(data, position, 1);
    }

    public PositionedData(com.huawei.flexiblelayout.data.DataGroup data, int position, int span) {
        this.data = data;
        this.position = position;
        this.span = span;
    }

    @Override
    public int getViewType() {
        return span;
    }

    @Override
    public com.huawei.flexiblelayout.data.DataGroup getData() {
        return data;
    }

    @Override
    public int getPosition() {
        return position;
    }
}
