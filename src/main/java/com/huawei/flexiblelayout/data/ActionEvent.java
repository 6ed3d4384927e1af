package com.huawei.flexiblelayout.data;

import com.huawei.fastapp.ParamBuilder;

/**
 * One node's data in a flexible layout: its type (which component shows it), the decorations
 * (style params) applied to the component's root view, whether it is shown, and whether the
 * condition attached to it was met when it was loaded.
 */
public class ActionEvent {
    private final String type;
    private ParamBuilder decorations;
    private boolean visible = true;
    private boolean conditionMet = true;
    private DataGroup group;

    public ActionEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public ParamBuilder getDecorations() {
        return decorations;
    }

    public void setDecorations(ParamBuilder decorations) {
        this.decorations = decorations;
    }

    /**
     * A node is shown while it is visible and its condition (if any) was met.
     *
     * @return whether the node is shown
     */
    public boolean isVisible() {
        return visible && conditionMet;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setConditionMet(boolean conditionMet) {
        this.conditionMet = conditionMet;
    }

    /**
     * The data group this node was added to, or null.
     *
     * @return the group
     */
    public DataGroup getGroup() {
        return group;
    }

    void setGroup(DataGroup group) {
        this.group = group;
    }
}
