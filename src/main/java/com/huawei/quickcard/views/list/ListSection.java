/*
 * Contract for one contiguous block of adapter rows, identified by its ref and hash.
 */
package com.huawei.quickcard.views.list;

import com.huawei.fastapp.ElementNode;

public interface ListSection {
    int getPosition();

    int getHashCode();

    void shiftBy(int count);

    int getItemCount();

    ElementNode getNode();

    String getRef();

    void update();
}
