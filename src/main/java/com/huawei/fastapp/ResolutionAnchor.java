package com.huawei.fastapp;

/**
 * Resolution node of one anchor: it is placed at offset from its target and counts as resolved
 * (STATE_ACTIVE) once its target is resolved. Nodes that depend on it are its children and are
 * asked to resolve again when it resolves.
 */
public class ResolutionAnchor extends ComponentNode {
    public ResolutionAnchor target;
    public float offset;

    private int type;

    /**
     * Makes this node re-resolve whenever the given node resolves.
     */
    public void dependOn(ResolutionAnchor node) {
        node.addChild(this);
    }

    public void resolve() {
        if (isActive()) {
            return;
        }
        if (target != null && !target.isActive()) {
            return;
        }
        activate();
    }

    public void resolve(ResolutionAnchor target, float offset) {
        this.target = target;
        this.offset = offset;
        activate();
    }

    @Override
    public void onActivate() {
        resolve();
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
