package com.huawei.fastapp;

import com.huawei.flexiblelayout.data.ActionEvent;
import com.huawei.flexiblelayout.data.DataCallback;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.DataRequest;
import com.huawei.flexiblelayout.data.FLNodeData;
import com.huawei.flexiblelayout.data.FlexData;

/**
 * Second step of a container node's chain: fills the node data the previous step made with the
 * data of the container's children, each loaded through its own chain under the same request.
 */
public class NodeDataProvider implements DataProcessor {
    private DataProcessor previous;

    @Override
    public void setPrevious(DataProcessor previous) {
        this.previous = previous;
    }

    @Override
    public ActionEvent process(FlexData.Node node, DataRequest request) {
        if (previous == null) {
            return null;
        }
        ActionEvent result = previous.process(node, request);
        if (result instanceof FLNodeData && node instanceof FlexData.ContainerNode) {
            DataCallback.notifyDataChanged((FlexData.ContainerNode) node, (FLNodeData) result, request);
        }
        return result;
    }
}
