/*
 * A node whose index is always 0 and whose neighbours are itself.
 */
package com.huawei.fastapp;

public class Node {
    public int getIndex() {
        return 0;
    }

    public Node getNextNode(Node current) {
        return this;
    }

    public Node getPreviousNode(Node current) {
        return this;
    }

}
