// Stand-in for the Yoga layout library's node (com.facebook.yoga.YogaNode). The served AAR calls a
// native library that does not load on the JVM, so this node keeps its style in Java and lays out
// its children with a plain flexbox pass: sizes from style, percentages or the measure function,
// children placed one after another on the main axis with flex-grow, justify-content and
// align-items applied; no wrapping.
package com.facebook.yoga;

import java.util.ArrayList;
import java.util.List;

/**
 * Flex-shrink, flex-basis, aspect ratio, wrap and align-content are only stored here: layout never
 * reads them, and BASELINE alignment is placed like FLEX_START. Yoga applies each of these when it
 * lays out.
 */
public class YogaNode {
    private YogaNode mParent;
    private final List<YogaNode> mChildren = new ArrayList<>();
    private YogaMeasureFunction mMeasureFunction;
    private Object mData;
    private boolean mDirty = true;

    private YogaDirection mDirection = YogaDirection.INHERIT;
    private YogaFlexDirection mFlexDirection = YogaFlexDirection.COLUMN;
    private YogaJustify mJustifyContent = YogaJustify.FLEX_START;
    private YogaAlign mAlignItems = YogaAlign.STRETCH;
    private YogaAlign mAlignSelf = YogaAlign.AUTO;
    private YogaAlign mAlignContent = YogaAlign.FLEX_START;
    private YogaWrap mWrap = YogaWrap.NO_WRAP;
    private YogaPositionType mPositionType = YogaPositionType.RELATIVE;
    private YogaDisplay mDisplay = YogaDisplay.FLEX;
    private float mFlexGrow = 0;
    private float mFlexShrink = 0;
    private YogaValue mFlexBasis = YogaValue.AUTO;
    private YogaValue mWidth = YogaValue.AUTO;
    private YogaValue mHeight = YogaValue.AUTO;
    private YogaValue mMinWidth = YogaValue.UNDEFINED;
    private YogaValue mMinHeight = YogaValue.UNDEFINED;
    private YogaValue mMaxWidth = YogaValue.UNDEFINED;
    private YogaValue mMaxHeight = YogaValue.UNDEFINED;
    private float mAspectRatio = YogaConstants.UNDEFINED;
    private final float[] mMargin = edges();
    private final float[] mPadding = edges();
    private final float[] mBorder = edges();
    private final float[] mPosition = edges();

    private float mLayoutX;
    private float mLayoutY;
    private float mLayoutWidth = YogaConstants.UNDEFINED;
    private float mLayoutHeight = YogaConstants.UNDEFINED;
    private YogaDirection mLayoutDirection = YogaDirection.LTR;

    public YogaNode() {
    }

    public static YogaNode create() {
        return new YogaNode();
    }

    private static float[] edges() {
        float[] e = new float[YogaEdge.values().length];
        java.util.Arrays.fill(e, YogaConstants.UNDEFINED);
        return e;
    }

    // ---- tree ----

    public int getChildCount() {
        return mChildren.size();
    }

    public YogaNode getChildAt(int i) {
        return mChildren.get(i);
    }

    public void addChildAt(YogaNode child, int i) {
        if (child.mParent != null) {
            throw new IllegalStateException("Child already has a parent, it must be removed first.");
        }
        // An index past either end is clamped into range here, where Yoga throws
        // IndexOutOfBoundsException. A parent with a measure function is also not refused here, as
        // Yoga refuses it, and layout then ignores that measure function.
        mChildren.add(Math.max(0, Math.min(i, mChildren.size())), child);
        child.mParent = this;
        dirty();
    }

    public YogaNode removeChildAt(int i) {
        YogaNode child = mChildren.remove(i);
        child.mParent = null;
        dirty();
        return child;
    }

    public int indexOf(YogaNode child) {
        return mChildren.indexOf(child);
    }

    public YogaNode getParent() {
        return mParent;
    }

    public YogaNode getOwner() {
        return mParent;
    }

    /**
     * Style and layout values are kept here. Yoga's reset restores the default style, and first
     * requires the node to have no children and no owner.
     */
    public void reset() {
        mChildren.clear();
        mMeasureFunction = null;
        mData = null;
        mDirty = true;
    }

    public void setData(Object data) {
        mData = data;
    }

    public Object getData() {
        return mData;
    }

    /**
     * This takes a measure function even on a node that has children, which Yoga refuses; layout
     * uses it only while the node has no children.
     */
    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        mMeasureFunction = measureFunction;
    }

    public boolean isMeasureDefined() {
        return mMeasureFunction != null;
    }

    /**
     * Any node can be marked dirty by hand here, while Yoga asserts that such a node is a leaf
     * with a measure function.
     */
    public void dirty() {
        mDirty = true;
        if (mParent != null && !mParent.mDirty) {
            mParent.dirty();
        }
    }

    public boolean isDirty() {
        return mDirty;
    }

    public boolean hasNewLayout() {
        return !mDirty;
    }

    /**
     * Empty here, while in Yoga it clears hasNewLayout until the next layout; in this stub
     * hasNewLayout just mirrors the dirty flag.
     */
    public void markLayoutSeen() {
    }

    // ---- style ----

    public YogaDirection getStyleDirection() {
        return mDirection;
    }

    public void setDirection(YogaDirection direction) {
        mDirection = direction;
        dirty();
    }

    public YogaFlexDirection getFlexDirection() {
        return mFlexDirection;
    }

    public void setFlexDirection(YogaFlexDirection flexDirection) {
        mFlexDirection = flexDirection;
        dirty();
    }

    public YogaJustify getJustifyContent() {
        return mJustifyContent;
    }

    public void setJustifyContent(YogaJustify justifyContent) {
        mJustifyContent = justifyContent;
        dirty();
    }

    public YogaAlign getAlignItems() {
        return mAlignItems;
    }

    public void setAlignItems(YogaAlign alignItems) {
        mAlignItems = alignItems;
        dirty();
    }

    public YogaAlign getAlignSelf() {
        return mAlignSelf;
    }

    public void setAlignSelf(YogaAlign alignSelf) {
        mAlignSelf = alignSelf;
        dirty();
    }

    public YogaAlign getAlignContent() {
        return mAlignContent;
    }

    public void setAlignContent(YogaAlign alignContent) {
        mAlignContent = alignContent;
        dirty();
    }

    public YogaWrap getWrap() {
        return mWrap;
    }

    public void setWrap(YogaWrap wrap) {
        mWrap = wrap;
        dirty();
    }

    public YogaPositionType getPositionType() {
        return mPositionType;
    }

    public void setPositionType(YogaPositionType positionType) {
        mPositionType = positionType;
        dirty();
    }

    public YogaDisplay getDisplay() {
        return mDisplay;
    }

    public void setDisplay(YogaDisplay display) {
        mDisplay = display;
        dirty();
    }

    public void setFlex(float flex) {
        mFlexGrow = flex > 0 ? flex : 0;
        mFlexShrink = flex > 0 ? 1 : 0;
        dirty();
    }

    public float getFlexGrow() {
        return mFlexGrow;
    }

    public void setFlexGrow(float flexGrow) {
        mFlexGrow = flexGrow;
        dirty();
    }

    public float getFlexShrink() {
        return mFlexShrink;
    }

    public void setFlexShrink(float flexShrink) {
        mFlexShrink = flexShrink;
        dirty();
    }

    public YogaValue getFlexBasis() {
        return mFlexBasis;
    }

    public void setFlexBasis(float flexBasis) {
        mFlexBasis = point(flexBasis);
        dirty();
    }

    public void setFlexBasisPercent(float percent) {
        mFlexBasis = new YogaValue(percent, YogaUnit.PERCENT);
        dirty();
    }

    public void setFlexBasisAuto() {
        mFlexBasis = YogaValue.AUTO;
        dirty();
    }

    private static YogaValue point(float value) {
        return YogaConstants.isUndefined(value) ? YogaValue.AUTO : new YogaValue(value, YogaUnit.POINT);
    }

    public YogaValue getWidth() {
        return mWidth;
    }

    public void setWidth(float width) {
        mWidth = point(width);
        dirty();
    }

    public void setWidthPercent(float percent) {
        mWidth = new YogaValue(percent, YogaUnit.PERCENT);
        dirty();
    }

    public void setWidthAuto() {
        mWidth = YogaValue.AUTO;
        dirty();
    }

    public YogaValue getHeight() {
        return mHeight;
    }

    public void setHeight(float height) {
        mHeight = point(height);
        dirty();
    }

    public void setHeightPercent(float percent) {
        mHeight = new YogaValue(percent, YogaUnit.PERCENT);
        dirty();
    }

    public void setHeightAuto() {
        mHeight = YogaValue.AUTO;
        dirty();
    }

    public YogaValue getMinWidth() {
        return mMinWidth;
    }

    public void setMinWidth(float minWidth) {
        mMinWidth = YogaConstants.isUndefined(minWidth) ? YogaValue.UNDEFINED : point(minWidth);
        dirty();
    }

    public YogaValue getMinHeight() {
        return mMinHeight;
    }

    public void setMinHeight(float minHeight) {
        mMinHeight = YogaConstants.isUndefined(minHeight) ? YogaValue.UNDEFINED : point(minHeight);
        dirty();
    }

    public YogaValue getMaxWidth() {
        return mMaxWidth;
    }

    public void setMaxWidth(float maxWidth) {
        mMaxWidth = YogaConstants.isUndefined(maxWidth) ? YogaValue.UNDEFINED : point(maxWidth);
        dirty();
    }

    public YogaValue getMaxHeight() {
        return mMaxHeight;
    }

    public void setMaxHeight(float maxHeight) {
        mMaxHeight = YogaConstants.isUndefined(maxHeight) ? YogaValue.UNDEFINED : point(maxHeight);
        dirty();
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        dirty();
    }

    /**
     * An unset edge reads back as AUTO from this getter and from the padding and position getters,
     * where Yoga gives an undefined value.
     */
    public YogaValue getMargin(YogaEdge edge) {
        return point(mMargin[edge.ordinal()]);
    }

    public void setMargin(YogaEdge edge, float margin) {
        mMargin[edge.ordinal()] = margin;
        dirty();
    }

    public YogaValue getPadding(YogaEdge edge) {
        return point(mPadding[edge.ordinal()]);
    }

    public void setPadding(YogaEdge edge, float padding) {
        mPadding[edge.ordinal()] = padding;
        dirty();
    }

    public float getBorder(YogaEdge edge) {
        return mBorder[edge.ordinal()];
    }

    public void setBorder(YogaEdge edge, float border) {
        mBorder[edge.ordinal()] = border;
        dirty();
    }

    public YogaValue getPosition(YogaEdge edge) {
        return point(mPosition[edge.ordinal()]);
    }

    public void setPosition(YogaEdge edge, float position) {
        mPosition[edge.ordinal()] = position;
        dirty();
    }

    // ---- layout results ----

    public float getLayoutX() {
        return mLayoutX;
    }

    public float getLayoutY() {
        return mLayoutY;
    }

    public float getLayoutWidth() {
        return mLayoutWidth;
    }

    public float getLayoutHeight() {
        return mLayoutHeight;
    }

    public YogaDirection getLayoutDirection() {
        return mLayoutDirection;
    }

    public float getLayoutMargin(YogaEdge edge) {
        return edgeValue(mMargin, edge);
    }

    public float getLayoutPadding(YogaEdge edge) {
        return edgeValue(mPadding, edge);
    }

    public float getLayoutBorder(YogaEdge edge) {
        return edgeValue(mBorder, edge);
    }

    // ---- layout ----

    private static float edgeValue(float[] values, YogaEdge edge) {
        float v = values[edge.ordinal()];
        if (!YogaConstants.isUndefined(v)) {
            return v;
        }
        if (edge == YogaEdge.LEFT || edge == YogaEdge.RIGHT || edge == YogaEdge.START || edge == YogaEdge.END) {
            v = values[YogaEdge.HORIZONTAL.ordinal()];
        } else if (edge == YogaEdge.TOP || edge == YogaEdge.BOTTOM) {
            v = values[YogaEdge.VERTICAL.ordinal()];
        }
        if (YogaConstants.isUndefined(v)) {
            v = values[YogaEdge.ALL.ordinal()];
        }
        // START and END serve only as the last fallback for LEFT and RIGHT, and always as those
        // same sides. In Yoga, START and END take precedence and swap sides under RTL.
        if (YogaConstants.isUndefined(v) && (edge == YogaEdge.LEFT || edge == YogaEdge.RIGHT)) {
            v = values[(edge == YogaEdge.LEFT ? YogaEdge.START : YogaEdge.END).ordinal()];
        }
        return YogaConstants.isUndefined(v) ? 0 : v;
    }

    private float inner(float[] values, boolean row) {
        return row ? edgeValue(values, YogaEdge.LEFT) + edgeValue(values, YogaEdge.RIGHT)
                : edgeValue(values, YogaEdge.TOP) + edgeValue(values, YogaEdge.BOTTOM);
    }

    private static float resolve(YogaValue value, float parentSize) {
        if (value.unit == YogaUnit.POINT) {
            return value.value;
        }
        if (value.unit == YogaUnit.PERCENT && !YogaConstants.isUndefined(parentSize)) {
            return value.value * parentSize / 100f;
        }
        return YogaConstants.UNDEFINED;
    }

    private static float clamp(float size, YogaValue min, YogaValue max, float parentSize) {
        if (YogaConstants.isUndefined(size)) {
            return size;
        }
        float mx = resolve(max, parentSize);
        float mn = resolve(min, parentSize);
        if (!YogaConstants.isUndefined(mx) && size > mx) {
            size = mx;
        }
        if (!YogaConstants.isUndefined(mn) && size < mn) {
            size = mn;
        }
        return size;
    }

    private static boolean isRow(YogaFlexDirection direction) {
        return direction == YogaFlexDirection.ROW || direction == YogaFlexDirection.ROW_REVERSE;
    }

    public void calculateLayout(float width, float height) {
        float w = resolve(mWidth, width);
        if (YogaConstants.isUndefined(w)) {
            w = width;
        }
        float h = resolve(mHeight, height);
        if (YogaConstants.isUndefined(h)) {
            h = height;
        }
        float availW = YogaConstants.isUndefined(w) ? resolve(mMaxWidth, width) : w;
        float availH = YogaConstants.isUndefined(h) ? resolve(mMaxHeight, height) : h;
        layout(clamp(w, mMinWidth, mMaxWidth, width), clamp(h, mMinHeight, mMaxHeight, height), availW, availH);
        mLayoutX = edgeValue(mMargin, YogaEdge.LEFT);
        mLayoutY = edgeValue(mMargin, YogaEdge.TOP);
    }

    /**
     * Lays this node out. A defined width or height is used as it is; an undefined one is taken from
     * the content (measure function or children), at most availW / availH when those are defined.
     */
    private void layout(float width, float height, float availW, float availH) {
        mLayoutDirection = mDirection == YogaDirection.RTL ? YogaDirection.RTL
                : mParent != null ? mParent.mLayoutDirection : YogaDirection.LTR;
        float padW = inner(mPadding, true) + inner(mBorder, true);
        float padH = inner(mPadding, false) + inner(mBorder, false);
        if (mChildren.isEmpty() && mMeasureFunction != null) {
            float mw = YogaConstants.isUndefined(width) ? availW : width;
            float mh = YogaConstants.isUndefined(height) ? availH : height;
            YogaMeasureMode wm = !YogaConstants.isUndefined(width) ? YogaMeasureMode.EXACTLY
                    : YogaConstants.isUndefined(availW) ? YogaMeasureMode.UNDEFINED : YogaMeasureMode.AT_MOST;
            YogaMeasureMode hm = !YogaConstants.isUndefined(height) ? YogaMeasureMode.EXACTLY
                    : YogaConstants.isUndefined(availH) ? YogaMeasureMode.UNDEFINED : YogaMeasureMode.AT_MOST;
            long out = mMeasureFunction.measure(this, YogaConstants.isUndefined(mw) ? mw : Math.max(0, mw - padW), wm,
                    YogaConstants.isUndefined(mh) ? mh : Math.max(0, mh - padH), hm);
            mLayoutWidth = YogaConstants.isUndefined(width) ? YogaMeasureOutput.getWidth(out) + padW : width;
            mLayoutHeight = YogaConstants.isUndefined(height) ? YogaMeasureOutput.getHeight(out) + padH : height;
            mDirty = false;
            return;
        }
        boolean row = isRow(mFlexDirection);
        float innerW = YogaConstants.isUndefined(width) ? (YogaConstants.isUndefined(availW) ? availW : availW - padW)
                : width - padW;
        float innerH = YogaConstants.isUndefined(height) ? (YogaConstants.isUndefined(availH) ? availH : availH - padH)
                : height - padH;
        float mainAvail = row ? innerW : innerH;
        float crossAvail = row ? innerH : innerW;
        boolean mainDefined = !YogaConstants.isUndefined(row ? width : height);

        List<YogaNode> flow = new ArrayList<>();
        float used = 0;
        float totalGrow = 0;
        float crossMax = 0;
        for (YogaNode child : mChildren) {
            if (child.mDisplay == YogaDisplay.NONE) {
                child.mLayoutWidth = 0;
                child.mLayoutHeight = 0;
                continue;
            }
            float cw = clamp(resolve(child.mWidth, innerW), child.mMinWidth, child.mMaxWidth, innerW);
            float ch = clamp(resolve(child.mHeight, innerH), child.mMinHeight, child.mMaxHeight, innerH);
            YogaAlign align = child.mAlignSelf == YogaAlign.AUTO ? mAlignItems : child.mAlignSelf;
            float marginCross = row ? child.inner(child.mMargin, false) : child.inner(child.mMargin, true);
            if (align == YogaAlign.STRETCH && !YogaConstants.isUndefined(crossAvail)
                    && child.mPositionType != YogaPositionType.ABSOLUTE) {
                if (row && YogaConstants.isUndefined(ch) && mainDefined | !YogaConstants.isUndefined(height)) {
                    ch = crossAvail - marginCross;
                } else if (!row && YogaConstants.isUndefined(cw)) {
                    cw = crossAvail - marginCross;
                }
            }
            child.layout(cw, ch, YogaConstants.isUndefined(cw) ? innerW : cw, YogaConstants.isUndefined(ch) ? innerH : ch);
            // Only left and top insets place an absolute child here, and right and bottom insets
            // are not read. Yoga can place or size such a child from those too.
            if (child.mPositionType == YogaPositionType.ABSOLUTE) {
                child.mLayoutX = edgeValue(mBorder, YogaEdge.LEFT) + edgeValue(child.mPosition, YogaEdge.LEFT)
                        + edgeValue(child.mMargin, YogaEdge.LEFT);
                child.mLayoutY = edgeValue(mBorder, YogaEdge.TOP) + edgeValue(child.mPosition, YogaEdge.TOP)
                        + edgeValue(child.mMargin, YogaEdge.TOP);
                continue;
            }
            flow.add(child);
            used += (row ? child.mLayoutWidth : child.mLayoutHeight)
                    + (row ? child.inner(child.mMargin, true) : child.inner(child.mMargin, false));
            totalGrow += child.mFlexGrow;
            crossMax = Math.max(crossMax, (row ? child.mLayoutHeight : child.mLayoutWidth) + marginCross);
        }

        // If children overflow, nothing shrinks here, while Yoga shrinks them by their flex-shrink
        // factors.
        float free = mainDefined && !YogaConstants.isUndefined(mainAvail) ? mainAvail - used : 0;
        if (free > 0 && totalGrow > 0) {
            for (YogaNode child : flow) {
                if (child.mFlexGrow > 0) {
                    float extra = free * child.mFlexGrow / totalGrow;
                    if (row) {
                        child.layout(child.mLayoutWidth + extra, child.mLayoutHeight, child.mLayoutWidth + extra,
                                child.mLayoutHeight);
                    } else {
                        child.layout(child.mLayoutWidth, child.mLayoutHeight + extra, child.mLayoutWidth,
                                child.mLayoutHeight + extra);
                    }
                }
            }
            used += free;
            free = 0;
        }

        float mainSize = mainDefined ? (row ? width : height) : used + (row ? padW : padH);
        if (!mainDefined && !YogaConstants.isUndefined(row ? availW : availH)) {
            mainSize = Math.min(mainSize, row ? availW : availH);
        }
        float crossSize = !YogaConstants.isUndefined(row ? height : width) ? (row ? height : width)
                : crossMax + (row ? padH : padW);
        mLayoutWidth = row ? mainSize : crossSize;
        mLayoutHeight = row ? crossSize : mainSize;

        float leading = row ? edgeValue(mPadding, YogaEdge.LEFT) + edgeValue(mBorder, YogaEdge.LEFT)
                : edgeValue(mPadding, YogaEdge.TOP) + edgeValue(mBorder, YogaEdge.TOP);
        float crossLeading = row ? edgeValue(mPadding, YogaEdge.TOP) + edgeValue(mBorder, YogaEdge.TOP)
                : edgeValue(mPadding, YogaEdge.LEFT) + edgeValue(mBorder, YogaEdge.LEFT);
        float innerCross = (row ? mLayoutHeight - padH : mLayoutWidth - padW);
        float between = 0;
        int n = flow.size();
        if (free > 0) {
            switch (mJustifyContent) {
                case CENTER:
                    leading += free / 2;
                    break;
                case FLEX_END:
                    leading += free;
                    break;
                case SPACE_BETWEEN:
                    between = n > 1 ? free / (n - 1) : 0;
                    break;
                case SPACE_AROUND:
                    between = n > 0 ? free / n : 0;
                    leading += between / 2;
                    break;
                case SPACE_EVENLY:
                    between = free / (n + 1);
                    leading += between;
                    break;
                default:
                    break;
            }
        }
        boolean reverse = mFlexDirection == YogaFlexDirection.ROW_REVERSE
                || mFlexDirection == YogaFlexDirection.COLUMN_REVERSE
                || (row && mLayoutDirection == YogaDirection.RTL);
        float pos = leading;
        for (YogaNode child : flow) {
            float mLead = row ? edgeValue(child.mMargin, YogaEdge.LEFT) : edgeValue(child.mMargin, YogaEdge.TOP);
            float mTrail = row ? edgeValue(child.mMargin, YogaEdge.RIGHT) : edgeValue(child.mMargin, YogaEdge.BOTTOM);
            float size = row ? child.mLayoutWidth : child.mLayoutHeight;
            float mainPos = pos + mLead;
            if (reverse) {
                mainPos = (row ? mLayoutWidth : mLayoutHeight) - mainPos - size;
            }
            YogaAlign align = child.mAlignSelf == YogaAlign.AUTO ? mAlignItems : child.mAlignSelf;
            float cLead = row ? edgeValue(child.mMargin, YogaEdge.TOP) : edgeValue(child.mMargin, YogaEdge.LEFT);
            float cSize = (row ? child.mLayoutHeight : child.mLayoutWidth)
                    + (row ? child.inner(child.mMargin, false) : child.inner(child.mMargin, true));
            float crossPos = crossLeading + cLead;
            if (align == YogaAlign.CENTER) {
                crossPos += (innerCross - cSize) / 2;
            } else if (align == YogaAlign.FLEX_END) {
                crossPos += innerCross - cSize;
            }
            // Position insets of relative children are not applied here, while Yoga offsets such
            // children by those insets.
            if (row) {
                child.mLayoutX = mainPos;
                child.mLayoutY = crossPos;
            } else {
                child.mLayoutX = crossPos;
                child.mLayoutY = mainPos;
            }
            pos += mLead + size + mTrail + between;
        }
        mDirty = false;
    }
}
