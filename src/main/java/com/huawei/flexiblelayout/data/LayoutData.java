package com.huawei.flexiblelayout.data;

import com.huawei.flexiblelayout.FlexibleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The data a FlexibleLayout shows: its data groups (blocks) in order. It knows the layout it is
 * bound to, so that loaders filling it later reach that layout; a layout detaches its old data
 * when it gets new data.
 */
public class LayoutData {
    private FlexibleLayout layout;
    private final List<DataGroup> groups = new ArrayList<>();

    public LayoutData() {
    }

    /**
     * Binds this data to the layout that will show it.
     *
     * @param layout the layout
     */
    public void bindLayout(FlexibleLayout layout) {
        this.layout = layout;
    }

    /**
     * Called by the layout when this becomes its data.
     *
     * @param layout the layout
     */
    public void attach(FlexibleLayout layout) {
        this.layout = layout;
    }

    /**
     * Called by the layout when it drops this data.
     */
    public void detach() {
        this.layout = null;
    }

    public FlexibleLayout getLayout() {
        return layout;
    }

    /**
     * The data group a node belongs to, or null.
     *
     * @param node node data
     * @return its group
     */
    public static DataGroup from(ActionEvent node) {
        return node == null ? null : node.getGroup();
    }

    public int getSize() {
        return groups.size();
    }

    public DataGroup getGroup(int index) {
        return groups.get(index);
    }

    /**
     * The group with the given id, or null.
     *
     * @param id group (block) id
     * @return the group
     */
    public DataGroup findGroup(int id) {
        for (DataGroup group : groups) {
            if (group.getId() == id) {
                return group;
            }
        }
        return null;
    }

    public void addGroup(DataGroup group) {
        groups.add(group);
    }
}
