// The flexible layout's data: the
// layout data tree (container nodes with children, leaf nodes with data, attributes such as conditions and
// styles attached to nodes) and the container types built from card specs. Plain holders of what is set.
package com.huawei.flexiblelayout.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlexData {
    /**
     * Each call gives a fresh builder with no card specs.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static CardSpec cardSpec(String name) {
        return new CardSpec(name);
    }

    public static ContainerNode newContainer(String type) {
        return new ContainerNode(type);
    }

    public static LeafNode newLeaf(String type) {
        return new LeafNode(type);
    }

    /**
     * Base of both node kinds: the type is fixed at creation, and attributes keep insertion order,
     * duplicates included.
     */
    public static class Node {
        private final String type;

        private final List<Object> attributes = new ArrayList<>();

        /**
         * Package-private, so code outside this package makes nodes through newContainer and
         * newLeaf.
         */
        Node(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void addAttribute(Object attribute) {
            attributes.add(attribute);
        }

        /**
         * A read-only view: later addAttribute calls show through it, and writing to it throws
         * UnsupportedOperationException.
         */
        public List<Object> getAttributes() {
            return Collections.unmodifiableList(attributes);
        }
    }

    public static class ContainerNode extends Node {
        private final List<Node> children = new ArrayList<>();

        /**
         * Null until setName is called.
         */
        private String name;

        ContainerNode(String type) {
            super(type);
        }

        /**
         * Returns this so that creation and naming chain, as in newContainer(type).setName(name).
         */
        public ContainerNode setName(String name) {
            this.name = name;
            return this;
        }

        public String getName() {
            return name;
        }

        public void addChild(Node child) {
            children.add(child);
        }

        /**
         * The same kind of read-only view, over the live child list.
         */
        public List<Node> getChildren() {
            return Collections.unmodifiableList(children);
        }
    }

    public static class LeafNode extends Node {
        /**
         * Any object; null until setData is called.
         */
        private Object data;

        LeafNode(String type) {
            super(type);
        }

        public LeafNode setData(Object data) {
            this.data = data;
            return this;
        }

        public Object getData() {
            return data;
        }
    }

    public static class CardSpec {
        private final String name;

        CardSpec(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static class ContainerType {
        private final String name;

        private final List<CardSpec> cardSpecs;

        ContainerType(String name, List<CardSpec> cardSpecs) {
            this.name = name;
            // Copied before wrapping, so specs the builder adds after build do not reach this
            // type.
            this.cardSpecs = Collections.unmodifiableList(new ArrayList<>(cardSpecs));
        }

        public String getName() {
            return name;
        }

        public List<CardSpec> getCardSpecs() {
            return cardSpecs;
        }
    }

    public static class Builder {
        /**
         * Keeps growing across build calls: add A, build x, add B, build y gives x the specs [A]
         * and y the specs [A, B].
         */
        private final List<CardSpec> cardSpecs = new ArrayList<>();

        public Builder add(CardSpec spec) {
            cardSpecs.add(spec);
            return this;
        }

        public ContainerType build(String name) {
            return new ContainerType(name, cardSpecs);
        }
    }
}
