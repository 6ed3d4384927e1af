package com.huawei.flexiblelayout.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of the layout data: the card nodes of one block, in order, under the block's id. A
 * cursor walks its nodes for the views that show them.
 */
public class DataGroup {
    private final int id;
    private final List<FLNodeData> nodes = new ArrayList<>();

    public DataGroup(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getSize() {
        return nodes.size();
    }

    public FLNodeData getNode(int index) {
        return nodes.get(index);
    }

    public void addNode(FLNodeData node) {
        nodes.add(node);
        node.setGroup(this);
    }

    public void addData(List<FLNodeData> data) {
        for (FLNodeData node : data) {
            addNode(node);
        }
    }

    /**
     * A cursor at the group's first node.
     *
     * @return the cursor
     */
    public Cursor getCursor() {
        return new Cursor(this, 0);
    }

    /**
     * A position in a group.
     */
    public static class Cursor {
        private final DataGroup group;
        private final int position;

        public Cursor(DataGroup group, int position) {
            this.group = group;
            this.position = position;
        }

        public DataGroup getGroup() {
            return group;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Whether the cursor stands on a node of its group.
         *
         * @return true when there is a current node
         */
        public boolean hasData() {
            return position >= 0 && position < group.getSize();
        }

        /**
         * The node the cursor stands on, or null past the end.
         *
         * @return the current node
         */
        public FLNodeData getCurrent() {
            return hasData() ? group.getNode(position) : null;
        }
    }
}
