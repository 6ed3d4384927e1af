package com.huawei.fastapp.webapp.component.map;

/**
 * The point of a marker's icon that sits on the marker's position, as fractions of the icon's
 * width (x) and height (y). The values are kept as the page gave them (number or text); readers
 * parse them and fall back to (0.5, 1.0).
 */
public class MarkerAnchor {
    private Object x;

    private Object y;

    public Object getX() {
        return x;
    }

    public void setX(Object x) {
        this.x = x;
    }

    public Object getY() {
        return y;
    }

    public void setY(Object y) {
        this.y = y;
    }
}
