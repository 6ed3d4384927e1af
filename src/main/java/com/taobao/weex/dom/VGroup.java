/*
 * Container node that keeps an ordered child list alongside its WXVContainer, and mirrors every
 * add and remove onto that container and into the document's ref index.
 */
package com.taobao.weex.dom;

import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 虚拟容器
 * 实现类似DOM树的容器操作
 *
 *
 */
public class VGroup extends VElement {
    private List<VElement> mChildren = new ArrayList<VElement>();
    protected WXVContainer mContainer;

    public VGroup(VDocument doc, String ref, WXVContainer c) {
        super(doc, ref, c);

        mContainer = c;
    }

    public void addChild(VElement child) {
        addChild(child, mChildren.size());
    }

    public void addChild(VElement child, int index) {
        // An index outside 0 to size minus 1, such as -1 or the current size, appends; the index
        // is passed unchanged to the container.
        if (index >= 0 && index < mChildren.size()) {
            mChildren.add(index, child);
        } else {
            mChildren.add(child);
        }
        child.mParent = this;

        mContainer.addChild(child.mComponent, index);

        onAddElement(child);
    }

    public List<VElement> getChildren() {
        return mChildren;
    }

    /**
     * 添加element后调用
     * Add child node
     *
     * @param element indicates the node added.
     */
    protected void onAddElement(VElement element) {
        mDoc.onAddElement(element);
    }

    /**
     * 删除element后调用
     * Delete child node
     *
     * @param element indicates the node removed.
     */
    protected void onDeleteElement(VElement element) {
        mDoc.onDeleteElement(element);
    }

    public void removeChild(VElement child) {
        Iterator<VElement> it = mChildren.iterator();
        while (it.hasNext()) {
            VElement ve = it.next();
            // Children are matched by ref, not by identity, and only the first match is removed.
            if (ve.mRef.equals(child.mRef)) {
                it.remove();
                mDoc.onDeleteElement(ve);
                break;
            }
        }

        // The container removal and parent reset run even when no child matched.
        mContainer.removeChild(child.getComponent());
        child.mParent = null;

        onDeleteElement(child);
    }
}
