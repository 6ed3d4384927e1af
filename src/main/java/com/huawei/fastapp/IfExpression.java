package com.huawei.fastapp;

import com.huawei.flexiblelayout.data.ActionEvent;
import com.huawei.flexiblelayout.data.DataCallback;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.DataRequest;
import com.huawei.flexiblelayout.data.FlexData;

/**
 * The "if" of a layout node, head of the node's chain in place of FlexibleDataProvider: the node
 * gets its data only when the condition is met with the request's params, else it has none and is
 * left out.
 */
public class IfExpression implements DataProcessor {
    private final ConditionNode condition;

    public IfExpression(String expr) {
        condition = (ConditionNode) ExpressionParser.parse("if", expr);
    }

    @Override
    public void setPrevious(DataProcessor previous) {
        // Head of the chain: nothing comes before it.
    }

    @Override
    public ActionEvent process(FlexData.Node node, DataRequest request) {
        final boolean[] met = new boolean[1];
        condition.evaluate(request == null ? null : request.getParams(), new DataCallback() {
            @Override
            public void onResult(Object result) {
                met[0] = true;
            }
        });
        return met[0] ? FlexibleDataProvider.createNodeData(node, request) : null;
    }

}
