package com.huawei.fastapp;

import com.huawei.flexiblelayout.data.ActionEvent;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.DataRequest;
import com.huawei.flexiblelayout.data.FlexData;

import java.util.LinkedList;
import java.util.List;

/**
 * This class define the data bind for components.It has a Node as source
 * and chain of processors.
 *
 */
public class DataProcessorChain {
    /**
     * The chain always starts with FlexibleDataProvider; NodeDataProvider is added second only for
     * ContainerNode sources.
     */
    private final FlexData.Node source;
    private final List<DataProcessor> processors;

    /**
     * Constructor
     *
     * @param data source node
     */
    public DataProcessorChain(FlexData.Node data) {
        source = data;
        processors = new LinkedList<>();
        processors.add(new FlexibleDataProvider());
        if (source instanceof FlexData.ContainerNode) {
            processors.add(new NodeDataProvider());
        }
        // The node's own processors (its "if", "for", "show" and "style" from the layout).
        if (source != null) {
            for (Object attribute : source.getAttributes()) {
                if (attribute instanceof DataProcessor) {
                    addProcessor((DataProcessor) attribute);
                }
            }
        }
    }

    /**
     * Links each processor to the one before it and returns the last, which starts processing; [A,
     * B, C] gives C→B→A and returns C. An empty list throws, since size - 1 is -1.
     */
    static DataProcessor linkProcessors(List<DataProcessor> processors) {
        final int size = processors.size();
        for (int i = 1; i < size; i++) {
            processors.get(i).setPrevious(processors.get(i - 1));
        }
        return processors.get(size - 1);
    }

    /**
     * Adds a new DataProcessor to the chain
     *
     * @param processor Processor to add to the chain
     */

    public void addProcessor(DataProcessor processor) {
        // IfExpression replaces the first FlexibleDataProvider in place, keeping the head
        // position; once none is left, further ones are appended.
        if (processor instanceof IfExpression) {
            int index = indexOfProcessor(FlexibleDataProvider.class);
            if (index != -1) {
                processors.set(index, processor);
                return;
            }
        }
        // ReportingDataProvider likewise replaces NodeDataProvider; for non-container sources
        // there is none, so it is appended.
        if (processor instanceof ReportingDataProvider) {
            int index = indexOfProcessor(NodeDataProvider.class);
            if (index != -1) {
                processors.set(index, processor);
                return;
            }
        }
        processors.add(processor);
    }

    /**
     * Invoke the chain
     *
     * @param request DataRequest to be processed
     * @return result of the last processor in the chain
     */

    public ActionEvent process(DataRequest request) {
        // Links are rebuilt on every call, so processors added after an earlier call are included.
        return linkProcessors(processors).process(source, request);
    }

    int indexOfProcessor(Class<?> clazz) {
        for (int i = 0, c = processors.size(); i < c; i++) {
            // Exact class match only; subclasses of the searched class are not found.
            if (processors.get(i).getClass() == clazz) {
                return i;
            }
        }
        return -1;
    }
}
