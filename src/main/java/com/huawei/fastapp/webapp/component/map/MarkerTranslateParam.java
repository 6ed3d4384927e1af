/*
 * Holds the parameters for moving a marker to a destination Point: marker id, duration, rotation
 * and auto-rotate setting.
 */
package com.huawei.fastapp.webapp.component.map;

/**
 * MarkerTranslate's param.
 *
 */
public class MarkerTranslateParam {
    /**
     * Every field except destination is typed Object, so the stored types are whatever the caller
     * set and must be checked before conversion.
     */
    private Object autoRotate;

    /**
     * Stays null until setDestination is called.
     */
    private Point destination;

    private Object duration;

    private Object markerId;

    private Object rotate;

    public Object getAutoRotate() {
        return autoRotate;
    }

    public Point getDestination() {
        return destination;
    }

    public Object getDuration() {
        return duration;
    }

    public Object getMarkerId() {
        return markerId;
    }

    public Object getRotate() {
        return rotate;
    }

    public void setAutoRotate(Object autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setDestination(Point destination) {
        this.destination = destination;
    }

    public void setDuration(Object duration) {
        this.duration = duration;
    }

    public void setMarkerId(Object markerId) {
        this.markerId = markerId;
    }

    public void setRotate(Object rotate) {
        this.rotate = rotate;
    }
}
