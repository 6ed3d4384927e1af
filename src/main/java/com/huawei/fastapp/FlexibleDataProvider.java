package com.huawei.fastapp;

import com.huawei.flexiblelayout.data.ActionEvent;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.DataRequest;
import com.huawei.flexiblelayout.data.FLNodeData;
import com.huawei.flexiblelayout.data.FlexData;

/**
 * Only process does work, by the default processing of a node. setPrevious and b ignore their
 * arguments.
 */
public class FlexibleDataProvider implements DataProcessor {
    @Override
    public void setPrevious(DataProcessor dataItem) {

    }

    @Override
    public ActionEvent process(FlexData.Node hDataItem, DataRequest dataFilter) {
        return createNodeData(hDataItem, dataFilter);
    }

    public void b(Object data) {

    }

    /**
     * Default processing: a container node gives node data that can hold children (filled by the
     * next step of the chain), any other node plain node data of its type.
     *
     * @param node layout node
     * @param request the request
     * @return the node data, or null without a node
     */
    static ActionEvent createNodeData(FlexData.Node node, DataRequest request) {
        if (node == null) {
            return null;
        }
        if (node instanceof FlexData.ContainerNode) {
            return new FLNodeData(node.getType());
        }
        return new ActionEvent(node.getType());
    }
}
