package com.huawei.flexiblelayout.data;

import com.huawei.fastapp.DataProcessorChain;

import java.util.List;

/**
 * What an expression hands its value to: onResult once a value is there (it may come later, after
 * the node data was loaded), onComplete when the expression is done, whether a value came or not.
 */
public abstract class DataCallback {

    public abstract void onResult(Object result);

    public void onComplete() {
    }

    /**
     * Loads the children of a container node again under a new request and puts the results in
     * the node's data in place of the old children.
     *
     * @param node the layout node the data was loaded from
     * @param data the node data to refresh
     * @param request the new request
     */
    public static void notifyDataChanged(FlexData.ContainerNode node, FLNodeData data, DataRequest request) {
        if (node == null || data == null) {
            return;
        }
        data.clearChildren();
        addChildrenData(node, data, request);
    }

    /**
     * Loads the children of a container node under a request and adds the results after the
     * children the node's data already has (a loop adds one set per item).
     *
     * @param node the layout node the data was loaded from
     * @param data the node data to add to
     * @param request the request
     */
    public static void addChildrenData(FlexData.ContainerNode node, FLNodeData data, DataRequest request) {
        if (node == null || data == null) {
            return;
        }
        List<FlexData.Node> children = node.getChildren();
        for (FlexData.Node child : children) {
            ActionEvent childData = new DataProcessorChain(child).process(request);
            if (childData != null) {
                data.addChild(childData);
            }
        }
    }

    /**
     * A callback that belongs to one node's data: when the expression completes, apply writes
     * what the callback learned into that data.
     */
    public abstract static class Adapter extends DataCallback {
        private final ActionEvent event;

        public Adapter(ActionEvent event) {
            this.event = event;
        }

        @Override
        public void onComplete() {
            apply(event);
        }

        protected abstract void apply(ActionEvent event);
    }
}
