package com.huawei.flexiblelayout.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a node that holds child nodes (a flnode and its container kinds), in order.
 */
public class FLNodeData extends ActionEvent {
    private final List<ActionEvent> children = new ArrayList<>();

    public FLNodeData(String type) {
        super(type);
    }

    public int getSize() {
        return children.size();
    }

    public ActionEvent getChild(int index) {
        return children.get(index);
    }

    public void addChild(ActionEvent child) {
        children.add(child);
    }

    public void clearChildren() {
        children.clear();
    }
}
