/*
 * A DataProcessor that wraps the previous processor. It runs that processor, then executes a
 * parsed "for" expression over the request's mutable params. Each value the expression reports
 * reaches a fresh ReportingCallback, which replaces or extends the node's children. setPrevious
 * must be called first, or process returns null.
 */
package com.huawei.fastapp;

import com.huawei.flexiblelayout.data.ActionEvent;
import com.huawei.flexiblelayout.data.DataCallback;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.DataRequest;
import com.huawei.flexiblelayout.data.FLNodeData;
import com.huawei.flexiblelayout.data.FlexData;

public class ReportingDataProvider implements DataProcessor {

    private ForExpression reporter;

    private DataProcessor delegate;

    public ReportingDataProvider(String expression) {
        // The cast requires the parser to return a ForExpression for the "for" kind; any other
        // type throws ClassCastException.
        this.reporter = (ForExpression) ExpressionParser.parse("for", expression);
    }

    @Override
    public void setPrevious(DataProcessor delegate) {
        this.delegate = delegate;
    }

    @Override
    public ActionEvent process(
            FlexData.Node node,
            DataRequest params) {

        // 1. delegate 不存在直接返回
        if (delegate == null) {
            return null;
        }

        // 2. 执行真实数据加载
        ActionEvent result = delegate.process(node, params);

        // 3. 加载结果为空
        if (result == null) {
            return null;
        }

        // 4. 取出可变参数
        MutableParams mutableParams = null;
        // When there is no request, the expression still runs, with null params.
        if (params != null) {
            mutableParams = params.getParams();
        }

        // 5. Callback
        ReportingCallback callback = new ReportingCallback(
                (FlexData.ContainerNode) node,
                (FLNodeData) result,
                params
        );

        // 6. 执行表达式
        reporter.execute(mutableParams, callback);

        // The delegate's result is returned unchanged. Child data arrives through the callback
        // whenever the expression reports a value.
        return result;
    }

    /**
     * Turns each reported value into a request built from the original one, with the value
     * converted to JSON as its data.
     */
    static class ReportingCallback extends DataCallback {

        private FlexData.ContainerNode node;
        private FLNodeData data;

        private DataRequest parameters;

        /**
         * The first result of a run replaces the node's children, each later one (the next item of
         * a loop) adds its own.
         */
        private boolean first = true;

        public ReportingCallback(FlexData.ContainerNode node ,
                                 FLNodeData data,
                                 DataRequest parameters) {
            this.node = node;
            this.data = data;
            this.parameters = parameters;
        }

        @Override
        public void onResult(Object obj) {
            // 1. 用回调结果构造新的参数
            DataRequest.Builder builder =
                    new DataRequest.Builder(parameters);

            // The builder starts from the original request, so only its data is changed by this
            // line.
            builder.setData(JsonWrapperUtils.toJsonObject(obj));

            // 2. 更新节点数据
            if (first) {
                first = false;
                DataCallback.notifyDataChanged(node, data, builder.build());
            } else {
                DataCallback.addChildrenData(node, data, builder.build());
            }
        }
    }
}
