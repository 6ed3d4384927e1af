package com.huawei.fastapp.api.component.map;

import com.huawei.fastapp.webapp.component.map.ControlsPosition;

/**
 * 控件类
 */
public class Controls {
    /**
     * id is -1 until setId is called. clickable defaults to true.
     */
    private int id = -1; //控件 id，id 必须是数字格式
    private String iconPath; //控件图标
    /**
     * position is null until setPosition is called, so readers must handle a missing position.
     */
    private ControlsPosition position; //控件位置
    private boolean clickable = true; // 是否可以添加点击事件

    /**
     * 获取控件图标
     */
    public String getIconPath() {
        return iconPath;
    }

    /**
     * 获取控件 id
     */
    public int getId() {
        return id;
    }

    /**
     * 获取控件位置
     */
    public ControlsPosition getPosition() {
        return position;
    }

    /**
     * 获取是否可以添加点击事件
     */
    public boolean isClickable() {
        return clickable;
    }

    /**
     * 设置控件是否可以添加点击事件
     * @param clickable clickable
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * 设置控件图标
     * @param iconPath iconPath
     */
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * 设置控件 id
     * @param id id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 设置控件位置
     * @param position position
     */
    public void setPosition(ControlsPosition position) {
        this.position = position;
    }
}
