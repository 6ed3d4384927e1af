/*
 * Holds an ordered list of nodes and spreads spring value and velocity between spring nodes. Nodes
 * are looked up by list position, with out-of-range positions giving null. Previous and next come
 * from a node's own index ±1. propagate copies each node's state from the node direction places
 * away, clamped to the first or last node. The node at the current index gets zero velocity, and
 * copying stops at the first pair that is not both SpringNodes.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * SpringNode Chain 入口，操作SpringNode的上下文
 *
 */
public class SpringNodeChain extends BaseListAdapter<Node> {

    /**
     * 节点 列表
     */
    private List<Node> nodes = new ArrayList<>();

    /**
     * 当前节点索引，可设置支持非从0开始的动画
     */
    private int currentIndex = 0;

    public void addNode(Node node) {
        nodes.add(node);
        notifyItemInserted(node);
    }

    @Override
    public Node newHolder() {
        return createHolder(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isValidIndex(int index) {
        return index < nodes.size() && index >= 0;
    }

    @Override
    public Node createHolder(int index) {
        if (!isValidIndex(index)) {
            return null;
        }
        return nodes.get(index);
    }

    @Override
    public Node getPreviousNode(Node current) {
        if (current == null) {
            return null;
        }
        return createHolder(current.getIndex() - 1);
    }

    @Override
    public Node getNextNode(Node current) {
        if (current == null) {
            return null;
        }
        return createHolder(current.getIndex() + 1);
    }

    /**
     * 在起作用的Node 中传播 值和速率
     * 每个节点取索引偏移direction处节点的值和速率，越界时取首尾节点
     * currentIndex处需要将velocity设为0，避免不必要的动画
     */
    public void propagate(int direction) {
        if (direction < 0) {
            // Walking from the end for a negative direction reads each lower-index node before it
            // is overwritten; with direction -1 and three nodes, node 2 takes node 1, node 1 takes
            // node 0, and node 0 takes itself through the clamp.
            for (int i = nodes.size() - 1; i >= 0; i--) {
                int otherNodeIndex = i + direction;
                Node otherNode = otherNodeIndex < 0 ? nodes.get(0) : nodes.get(otherNodeIndex);
                Node currentNode = nodes.get(i);
                if (otherNode instanceof SpringNode && currentNode instanceof SpringNode) {
                    copyNodeState(currentNode, otherNode);
                } else {
                    break; // 不同属性的node
                }
            }
            return;
        }

        // A direction of zero also lands here, so each node copies its own state.
        propagateForward(direction);
    }

    private void propagateForward(int direction) {
        // Walking forward reads each higher-index node before it changes; with direction 1 and
        // three nodes, node 2 copies itself through the clamp to the last node.
        for (int i = 0; i < nodes.size(); i++) {
            int otherNodeIndex = i + direction;
            Node otherNode = otherNodeIndex >= nodes.size() ? nodes.get(nodes.size() - 1) : nodes.get(otherNodeIndex);
            Node currentNode = nodes.get(i);
            if (otherNode instanceof SpringNode && currentNode instanceof SpringNode) {
                copyNodeState(currentNode, otherNode);
            } else {
                break; // 不同属性的node
            }
        }
    }

    private void copyNodeState(Node currentNode, Node otherNode) {
        SpringNode toNode = (SpringNode) currentNode;
        SpringNode fromNode = (SpringNode) otherNode;
        float value;
        float velocity;
        if (currentNode.getIndex() == getCurrentIndex()) {
            value = fromNode.getValue();
            velocity = 0; // 当前索引速率不需要
        } else {
            value = fromNode.getValue();
            velocity = fromNode.getVelocity();
        }
        toNode.resetNode(value, velocity);
    }

    /**
     * 设置当前节点索引，非法索引忽略
     */
    public void setCurrentIndex(int index) {
        if (isValidIndex(index)) {
            currentIndex = index;
        }
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }
}
