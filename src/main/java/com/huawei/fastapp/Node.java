package com.huawei.fastapp;

public class Node {
    public int getIndex() {
        return 0;
    }

    public Node getNextNode(Node arg0) {
        return this;
    }

    public Node getPreviousNode(Node arg0) {
        return this;
    }

}
