// Stand-in for the JS bridge's corner radii holder (com.taobao.weex.ui.view.border.BorderRadius):
// the radius of all corners and of each corner, each with its unit.
package com.taobao.weex.ui.view.border;

public class BorderRadius {
    private float borderRadius = Float.NaN;
    private int borderRadiusUnit;
    private float topLeftRadius = Float.NaN;
    private int topLeftRadiusUnit;
    private float topRightRadius = Float.NaN;
    private int topRightRadiusUnit;
    private float bottomLeftRadius = Float.NaN;
    private int bottomLeftRadiusUnit;
    private float bottomRightRadius = Float.NaN;
    private int bottomRightRadiusUnit;

    public float getBorderRadius() {
        return borderRadius;
    }

    public int getBorderRadiusUnit() {
        return borderRadiusUnit;
    }

    public void setBorderRadius(float radius, int unit) {
        borderRadius = radius;
        borderRadiusUnit = unit;
    }

    public void setBorderRadius(float radius) {
        borderRadius = radius;
    }

    public float getTopLeftRadius() {
        return topLeftRadius;
    }

    public int getTopLeftRadiusUnit() {
        return topLeftRadiusUnit;
    }

    public void setTopLeftRadius(float radius, int unit) {
        topLeftRadius = radius;
        topLeftRadiusUnit = unit;
    }

    public void setTopLeftRadius(float radius) {
        topLeftRadius = radius;
    }

    public float getTopRightRadius() {
        return topRightRadius;
    }

    public int getTopRightRadiusUnit() {
        return topRightRadiusUnit;
    }

    public void setTopRightRadius(float radius, int unit) {
        topRightRadius = radius;
        topRightRadiusUnit = unit;
    }

    public void setTopRightRadius(float radius) {
        topRightRadius = radius;
    }

    public float getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public int getBottomLeftRadiusUnit() {
        return bottomLeftRadiusUnit;
    }

    public void setBottomLeftRadius(float radius, int unit) {
        bottomLeftRadius = radius;
        bottomLeftRadiusUnit = unit;
    }

    public void setBottomLeftRadius(float radius) {
        bottomLeftRadius = radius;
    }

    public float getBottomRightRadius() {
        return bottomRightRadius;
    }

    public int getBottomRightRadiusUnit() {
        return bottomRightRadiusUnit;
    }

    public void setBottomRightRadius(float radius, int unit) {
        bottomRightRadius = radius;
        bottomRightRadiusUnit = unit;
    }

    public void setBottomRightRadius(float radius) {
        bottomRightRadius = radius;
    }
}
