/*
 * Turns a tree of BlockDefinition entries under a root into flexible-layout data. For each
 * top-level block of root, bindData finds or creates the matching DataGroup in the given
 * LayoutData, builds FLNodeData for the block's children and adds them to the group. An optional
 * FlexNodeTransformer can replace or drop each node through processNode and each group through
 * processBlock. Building always runs on the main thread.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.data.BlockNodeData;
import com.huawei.flexiblelayout.data.FLNodeData;

import java.util.ArrayList;
import java.util.List;

public class NodeDataLoader implements FlexLayoutController {
    /**
     * A static handler on the main looper, shared by all instances, moves bindData work onto the
     * main thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private FlexNodeTransformer listener;
    /**
     * getRoot returns this same instance, and buildNodes reads its children at the time it runs.
     */
    private BlockDefinition root = BlockDefinition.createRoot();
    private int result = 0;

    NodeDataLoader(FlexNodeTransformer flexNodeTransformer) {
        this.listener = flexNodeTransformer;
    }

    @Override
    public BlockDefinition getRoot() {
        return this.root;
    }

    @Override
    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public int getResult() {
        return this.result;
    }

    /**
     * Items that are not already FLNodeData are wrapped in a new node from l.b().a() before the
     * transformer sees them. Nodes for which the transformer returns null are left out of nodes.
     */
    private void appendNodes(com.huawei.flexiblelayout.data.DataGroup dataGroup, BlockDefinition blockDefinition,
            List<com.huawei.flexiblelayout.data.ActionEvent> items, List<FLNodeData> nodes) {
        FLNodeData nodeData;
        // This runs for the items of a BlockNodeData, so those items become separate entries in
        // nodes instead of one combined node.
        for (com.huawei.flexiblelayout.data.ActionEvent item : items) {
            if (!(item instanceof FLNodeData)) {
                nodeData = com.huawei.flexiblelayout.data.l.b().a();
                nodeData.addChild(item);
            } else {
                nodeData = (FLNodeData) item;
            }
            FLNodeData processNode = processNode(dataGroup, nodeData, blockDefinition);
            if (processNode != null) {
                nodes.add(processNode);
            }
        }
    }

    private void buildNodes(com.huawei.flexiblelayout.data.LayoutData dataSource) {
        // Only root's direct children become groups; deeper levels are built inside collectNodes.
        for (BlockDefinition blockDefinition : this.root.getChildren()) {
            com.huawei.flexiblelayout.data.DataGroup orCreateBlock = getOrCreateBlock(dataSource, blockDefinition);
            List<FLNodeData> collectNodes = collectNodes(orCreateBlock, blockDefinition);
            com.huawei.flexiblelayout.data.DataGroup processBlock = processBlock(dataSource, orCreateBlock, blockDefinition);
            // When the transformer drops the group by returning null, the collected nodes are
            // neither added nor passed to releaseNodes.
            if (processBlock != null) {
                processBlock.addData(collectNodes);
                releaseNodes(collectNodes);
            }
        }
    }

    /**
     * Depth-first: a child FLNodeData has its whole subtree processed before the child itself is
     * handed to e.b.c, so the work runs bottom-up. The node passed in is not handed over here;
     * releaseNodes does that for each top-level node. Recursion depth equals tree depth.
     */
    static void releaseNodeTree(FLNodeData nodeData) {
        int w = nodeData.getSize();
        for (int i = 0; i < w; i++) {
            com.huawei.flexiblelayout.data.ActionEvent child = nodeData.getChild(i);
            if (child instanceof FLNodeData) {
                releaseNodeTree((FLNodeData) child);
            }
            com.huawei.flexiblelayout.data.e.b.c(child);
        }
    }

    static void releaseNodes(List<FLNodeData> list) {
        for (FLNodeData nodeData : list) {
            releaseNodeTree(nodeData);
            com.huawei.flexiblelayout.data.e.b.c(nodeData);
        }
    }

    @NonNull
    private com.huawei.flexiblelayout.data.DataGroup getOrCreateBlock(@NonNull com.huawei.flexiblelayout.data.LayoutData dataSource,
            @NonNull BlockDefinition blockDefinition) {
        // An existing group with this id is reused as it is; adapter and config are applied only
        // to groups created here.
        com.huawei.flexiblelayout.data.DataGroup group = dataSource.findGroup(blockDefinition.getId());
        if (group == null) {
            com.huawei.flexiblelayout.data.h.b builder = com.huawei.flexiblelayout.data.h.create()
                    .d(blockDefinition.getId()).b(blockDefinition.getData());
            BlockAdapter adapter = blockDefinition.getAdapter();
            if (adapter != null) {
                builder.c(adapter);
            }
            group = builder.a();
            DataGroupConfig config = blockDefinition.getConfig();
            if (config != null) {
                // The config is cached against the new group so that collectNodes can later look
                // it up by group.
                CardRegistry.getInstance().cacheEntry(group, config);
            }
            dataSource.addGroup(group);
        }
        return group;
    }

    private void appendBlockChildren(com.huawei.flexiblelayout.data.l.c containerNode, BlockDefinition blockDefinition) {
        // A container gets a fresh node builder, filled recursively with its children, before
        // being attached to the parent. A leaf attaches its own node.
        if (blockDefinition.isContainer()) {
            com.huawei.flexiblelayout.data.l.c childNode = blockDefinition.createNodeBuilder();
            for (BlockDefinition blockDefinition2 : blockDefinition.getChildren()) {
                appendBlockChildren(childNode, blockDefinition2);
            }
            containerNode.f(childNode);
            return;
        }
        containerNode.f(blockDefinition.getNode());
    }

    private List<FLNodeData> collectNodes(com.huawei.flexiblelayout.data.DataGroup dataGroup, BlockDefinition blockDefinition) {
        // Looks up the config that CardRegistry holds for this group, which getOrCreateBlock
        // caches when it creates the group.
        DataGroupConfig config = CardRegistry.getInstance().getCachedEntry(dataGroup);
        List<BlockDefinition> children = blockDefinition.getChildren();
        List<FLNodeData> nodes = new ArrayList<>(children.size());
        for (BlockDefinition childDefinition : children) {
            com.huawei.flexiblelayout.data.b.b_2 builder = new com.huawei.flexiblelayout.data.b.b_2().c(config);
            com.huawei.flexiblelayout.data.l.c containerNode;
            // A child with its own data uses its stored node builder; a child without data gets a
            // fresh container built from its grandchildren.
            if (childDefinition.hasData()) {
                builder.b(childDefinition.getData());
                containerNode = childDefinition.getNodeBuilder();
            } else {
                containerNode = childDefinition.createNodeBuilder();
                for (BlockDefinition grandchildDefinition : childDefinition.getChildren()) {
                    appendBlockChildren(containerNode, grandchildDefinition);
                }
            }
            FLNodeData nodeData = containerNode.b(builder.a());
            if (nodeData instanceof BlockNodeData) {
                appendNodes(dataGroup, childDefinition, ((BlockNodeData) nodeData).v(), nodes);
            } else {
                FLNodeData processNode = processNode(dataGroup, nodeData, childDefinition);
                if (processNode != null) {
                    nodes.add(processNode);
                }
            }
        }
        return nodes;
    }

    @Override
    public void bindData(com.huawei.flexiblelayout.data.LayoutData dataSource) {
        // Off the main thread the build is posted and runs later, so bindData returns before any
        // group is filled. On the main thread it runs immediately.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    NodeDataLoader.this.buildNodes(dataSource);
                }
            });
        } else {
            buildNodes(dataSource);
        }
    }

    @Nullable
    FLNodeData processNode(com.huawei.flexiblelayout.data.DataGroup dataGroup, FLNodeData nodeData,
            BlockDefinition blockDefinition) {
        FlexNodeTransformer transformer = this.listener;
        // With no transformer the node passes through unchanged; a transformer that returns null
        // drops the node from the result.
        return transformer != null ? transformer.transformNodeData(dataGroup, nodeData, blockDefinition) : nodeData;
    }

    @Nullable
    com.huawei.flexiblelayout.data.DataGroup processBlock(com.huawei.flexiblelayout.data.LayoutData dataSource,
            com.huawei.flexiblelayout.data.DataGroup dataGroup, BlockDefinition blockDefinition) {
        FlexNodeTransformer transformer = this.listener;
        // Same pass-through rule for groups; a null result makes buildNodes skip adding that
        // block's nodes.
        return transformer != null ? transformer.transformNode(dataSource, dataGroup, blockDefinition) : dataGroup;
    }
}
