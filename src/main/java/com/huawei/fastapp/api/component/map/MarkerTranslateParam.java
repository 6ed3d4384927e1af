package com.huawei.fastapp.api.component.map;

/**
 * 执行平移标记点动画的入参类
 */
public class MarkerTranslateParam {
    /**
     * markerId defaults to 0 and destination to null. Neither is checked here.
     */
    private int markerId;
    private Point destination;
    /**
     * Duration defaults to 1000, the same value noted on setDuration.
     */
    private long duration = 1000;
    private float rotate;
    /**
     * autoRotate defaults to false. rotate is stored independently of it.
     */
    private boolean autoRotate;

    /**
     * 获取目的地经纬度
     */
    public Point getDestination() {
        return destination;
    }

    /**
     * 获取动画持续时长
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 获取 Marker 的 id
     */
    public int getMarkerId() {
        return markerId;
    }

    /**
     * 获取 Marker 平移后旋转角度
     */
    public float getRotate() {
        return rotate;
    }

    /**
     * 获取是否由平移轨迹决定标记点角度
     */
    public boolean isAutoRotate() {
        return autoRotate;
    }

    /**
     * 设置是否由平移轨迹决定标记点角度
     *
     * @param autoRotate autoRotate
     */
    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    /**
     * 设置目的地经纬度
     *
     * @param destination destination
     */
    public void setDestination(Point destination) {
        this.destination = destination;
    }

    /**
     * 设置动画持续时长 默认 1000
     *
     * @param duration duration
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 设置 Marker 的 id
     *
     * @param markerId markerId
     */
    public void setMarkerId(int markerId) {
        this.markerId = markerId;
    }

    /**
     * 设置 Marker 平移后旋转角度
     * @param rotate rotate
     */
    public void setRotate(float rotate) {
        this.rotate = rotate;
    }
}
