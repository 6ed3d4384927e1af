/*
 * List section that always contributes exactly one row, rendered from a fixed element node. Its
 * view-type hash comes from the node's ref, and update does nothing. count holds its position and
 * moves by shiftBy when an earlier section changes size. items holds the bindings captured when
 * its view was created; the adapter stores them and reads them back on bind.
 */
package com.huawei.quickcard.views.list;

import com.huawei.fastapp.BoundValue;
import com.huawei.fastapp.ElementNode;

import java.util.Collection;

public class SingleItemSection implements ListSection {

    private ElementNode node;

    private int hashCode;

    private String ref;

    private int count;

    private Collection<BoundValue> items;

    public SingleItemSection(ElementNode node, int count) {
        this.node = node;
        this.count = count;
        this.ref = node.getRef();
        this.hashCode = ref.hashCode();
    }

    @Override
    public int getPosition() {
        return count;
    }

    @Override
    public int getHashCode() {
        return hashCode;
    }

    @Override
    public void shiftBy(int positions) {
        count += positions;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public ElementNode getNode() {
        return node;
    }

    public Collection<BoundValue> getItems() {
        return items;
    }

    public void setItems(Collection<BoundValue> items) {
        this.items = items;
    }

    @Override
    public String getRef() {
        return ref;
    }

    @Override
    public void update() {}
}
