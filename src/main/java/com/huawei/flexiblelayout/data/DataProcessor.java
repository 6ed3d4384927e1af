package com.huawei.flexiblelayout.data;

/**
 * One step of the chain that turns a layout node into node data for a request: it may ask the
 * previous step first and then change or check that step's result.
 */
public interface DataProcessor {
    /**
     * Link this step to the one before it in the chain.
     *
     * @param previous the previous step
     */
    void setPrevious(DataProcessor previous);

    /**
     * Give the node data for the layout node under this request, or null.
     *
     * @param node layout node
     * @param request the request (its data params and card config)
     * @return the node data
     */
    ActionEvent process(FlexData.Node node, DataRequest request);
}
