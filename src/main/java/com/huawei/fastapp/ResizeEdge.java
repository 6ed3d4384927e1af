/*
 * Models the four edges of a crop frame, each enum constant holding one mutable coordinate, x for
 * LEFT and RIGHT and y for TOP and BOTTOM. Because enum constants are singletons, these positions
 * are global state shared by every caller. Width and height are derived from opposite edges.
 * clampPosition keeps an edge inside the given bounds and at least EDGE_MARGIN (80) from its
 * opposite edge, so the opposite edge must already hold its current position.
 */
package com.huawei.fastapp;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * 裁剪框线类型
 *
 */
public enum ResizeEdge {
    // 左边界线
    LEFT,

    // 上边界线
    TOP,

    // 右边界线
    RIGHT,

    // 下边界线
    BOTTOM;

    // 裁剪框四边允许的最小偏移量
    static final int EDGE_MARGIN = 80;

    // 边界线在该方向（x或y）上的坐标位置
    private float mPosition;

    // 获取裁剪框宽度
    public static float getWidth() {
        // With LEFT at 100 and RIGHT at 400 this gives 300; it turns negative if the edges have
        // crossed.
        return RIGHT.getPosition() - LEFT.getPosition();
    }

    // 获取裁剪框的高度
    public static float getHeight() {
        return BOTTOM.getPosition() - TOP.getPosition();
    }

    // 裁剪框左边边界线需要校验的坐标值
    // 校验后的坐标值
    private static float clampForLeft(float width, @NonNull RectF currentBounds) {
        float offset = width;
        float left = currentBounds.left;
        // The bounds check wins over the margin check. For example, with bounds.left 20, x 10
        // becomes 20; with RIGHT at 400, x 350 meets 350+80>=400 and becomes 320.
        if (offset - left < 0) {
            offset = left; // 越过左边界线边界
        } else if (offset + EDGE_MARGIN >= RIGHT.getPosition()) {
            // 左边界线距右边界线过近
            offset = RIGHT.getPosition() - EDGE_MARGIN;
        }
        return offset;
    }

    // 裁剪框上边边界线需要校验的坐标值
    // 校验后的坐标值,判断是否过界，过界则放置在边界处
    private static float clampForTop(float height, @NonNull RectF currentBounds) {
        float offset = height;
        float top = currentBounds.top;
        if (offset - top < 0) {
            // 越过上界线边界
            offset = top;
        } else if (offset + EDGE_MARGIN >= BOTTOM.getPosition()) {
            // 顶部边界线距离底部边界线过近
            offset = BOTTOM.getPosition() - EDGE_MARGIN;
        }
        return offset;
    }

    // 校验下边界线的y坐标值
    // y坐标值
    // currentBounds裁剪框的区域范围
    private static float clampForBottom(float y, @NonNull RectF currentBounds) {
        float offset = y;
        float bottom = currentBounds.bottom;
        // With bounds.bottom 800, y 900 becomes 800; with TOP at 100, y 150 meets 150-80<=100 and
        // becomes 180.
        if (bottom - offset < 0) {
            offset = bottom;
        } else if (offset - EDGE_MARGIN <= TOP.getPosition()) {
            offset = TOP.getPosition() + EDGE_MARGIN;
        }
        return offset;
    }

    // 存储在x或y上的坐标位置
    // 为坐标位置指定一个值
    private void storePosition(float position) {
        mPosition = position;
    }

    // 获取坐标位置
    public float getPosition() {
        return mPosition;
    }

    // 更新边界线在该方向（x或y）上的坐标位置
    public void setPosition(float position) {
        storePosition(position);
    }

    // 检查方向（x或y）坐标是否已越过指定的边界线
    public boolean isBeyondBounds(@NonNull RectF currentBounds) {
        boolean isBeyond;
        switch (this) {
            case LEFT:
                // The comparisons are strict, so an edge lying exactly on the bound is not beyond
                // it.
                isBeyond = mPosition - currentBounds.left < 0;
                break;
            case TOP:
                isBeyond = mPosition - currentBounds.top < 0;
                break;
            case RIGHT:
                isBeyond = currentBounds.right - mPosition < 0;
                break;
            case BOTTOM:
            default:
                isBeyond = currentBounds.bottom - mPosition < 0;
                break;
        }
        return isBeyond;
    }

    // 更新边界线在该方向（x或y）上的坐标位置,将坐标位置设置为其对象坐标加上传入的偏移量
    public void offsetPosition(float offset) {
        // No clamping happens here, so the edge can leave the bounds; isBeyondBounds can detect
        // that afterwards.
        mPosition += offset;
    }

    // 校验裁剪线在以x或y为方向的坐标。
    public void clampPosition(float x, float y, @NonNull RectF currentBounds) {
        float pos;
        switch (this) {
            case LEFT:
                // Horizontal edges use x and vertical edges use y; the other coordinate is
                // ignored.
                pos = clampForLeft(x, currentBounds);
                break;
            case TOP:
                pos = clampForTop(y, currentBounds);
                break;
            case RIGHT:
                pos = clampForRight(x, currentBounds);
                break;
            case BOTTOM:
                pos = clampForBottom(y, currentBounds);
                break;
            default:
                //不可达
                return;
        }
        mPosition = pos;
    }

    // 裁剪框右边边界线需要校验的坐标值
    // 校验后的坐标值
    private static float clampForRight(float width, @NonNull RectF currentBounds) {
        float offset = width;
        float right = currentBounds.right;
        // With bounds.right 450, x 500 becomes 450; with LEFT at 100, x 150 becomes 180.
        if (right - offset < 0) {
            // 越过右边界线边界
            offset = right;
        } else if (offset - EDGE_MARGIN <= LEFT.getPosition()) {

            offset = LEFT.getPosition() + EDGE_MARGIN;
        }
        return offset;
    }

}
