/*
 * Receives path commands: a move, quadratic and cubic segments, and closing the path.
 */
package com.huawei.fastapp;

/**
 * Receives path drawing commands.
 */
public interface PathBuilder {
    void moveTo(float f1, float f2);

    void quadTo(float f1, float f2, float f3);

    void cubicTo(float f1, float f2, float f3, float f4);

    void close();
}
