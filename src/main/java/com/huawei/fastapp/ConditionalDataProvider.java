/*
 * Wraps an upstream DataProcessor so that each ActionEvent it produces is also tagged with whether
 * a parsed "if" condition delivered a result. process first delegates to the upstream processor,
 * then evaluates the condition against the request parameters through a CallbackAdapter bound to
 * that event. setPrevious must be called before process, or process returns null.
 */
package com.huawei.fastapp;

import com.huawei.flexiblelayout.data.ActionEvent;
import com.huawei.flexiblelayout.data.DataCallback;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.FlexData;
import com.huawei.flexiblelayout.data.DataRequest;

public class ConditionalDataProvider implements DataProcessor {

    private final ConditionNode conditionNode;

    private DataProcessor upstream;

    public ConditionalDataProvider(String condition) {
        // The cast assumes the parser returns a ConditionNode for the "if" keyword.
        conditionNode = (ConditionNode) ExpressionParser.parse("if", condition);
    }

    @Override
    public void setPrevious(DataProcessor upstream) {
        this.upstream = upstream;
    }

    @Override
    public ActionEvent process(FlexData.Node dataRange, DataRequest options) {
        if (upstream == null) {
            return null;
        }

        ActionEvent event = upstream.process(dataRange, options);
        if (event == null) {
            return null;
        }

        MutableParams mutableParams = options == null ? null : options.getParams();
        conditionNode.evaluate(mutableParams, new CallbackAdapter(event));
        return event;
    }

    static class CallbackAdapter extends DataCallback.Adapter {

        /**
         * Stays false unless the condition invokes onResult; apply copies the flag onto the event.
         */
        private boolean called = false;

        CallbackAdapter(ActionEvent actionEvent) {
            super(actionEvent);
        }

        @Override
        public void onResult(Object result) {
            called = true;
        }

        // Marks the event with whether the condition delivered a result
        @Override
        protected void apply(ActionEvent actionEvent) {
            actionEvent.setConditionMet(called);
        }
    }
}
